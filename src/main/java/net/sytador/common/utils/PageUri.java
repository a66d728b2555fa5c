package net.sytador.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.FlierItemListActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.activities.ShoppingTalkActivity;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.shopping.main.section.result.SectionResultActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.utils.UriHelper;

public class PageUri {
	
	public static final String PAGE_URI_HEADER = "qoo10://";

	public static final String BEST_SELLER_HEADER = "qoo10://bestseller";
	public static final String TODAYS_SALE_HEADER = "qoo10://todayssale";
	public static final String SHOPPING_TALK = "qoo10://shoppingtalk";
	public static final String CATEGORY_HEADER = "qoo10://category";
	public static final String QBOX_HEADER = "qoo10://qbox";
	/**
	 * Includes "?url=", so a home address is only recognized on restore when url is its first
	 * parameter.
	 */
	public static final String MAIN_HOME_URL = "qoo10://home?url=";
	
	public static final String SEARCH_TOTAL_HEADER = "qoo10://searchtotal?";
	public static final String SEARCH_IMAGE_HEADER = "qoo10://searchimage?"; 
	public static final String SEARCH_SECTION_HEADER = "qoo10://searchsection?";

	public static final String SEARCH_GROUP_CATEGORY_HEADER = "qoo10://searchcategorygroup?";
	public static final String SEARCH_CATEGORY_HEADER = "qoo10://searchcategory?";
	public static final String FLIER_LIST_HEADER = "qoo10://flieritemlist?";
	
	public static final String DAILY_DEAL_HEADER = "qoo10://dailydeal?";
	public static final String GROUP_BUY_HEADER = "qoo10://groupbuy?";
	public static final String TIME_SALE_HEADER = "qoo10://timesale?";

    /**
     * Host of the parsed address, lowercased; null or empty makes getTargetIntent return null.
     */
    private String mPage;
    private UriHelper mUriHelper;

    /**
     * All parsing happens here, so getTargetIntent and getQueryValue read state fixed at
     * construction.
     */
    public PageUri(String uri) {
        parseUri(uri);
    }

   
    public Intent getTargetIntent(Context con) {
        Intent targetIntent = null;
        
        // An empty or null host skips every branch, so the method returns null.
        if(!TextUtils.isEmpty(mPage)) {

         

            if("qoo10://todayssale".contains(mPage)) {

                targetIntent = new Intent(con, TodaysSaleActivity.class);

            } else if("qoo10://bestseller".contains(mPage)) {

                targetIntent = new Intent(con, BestSellerActivity.class);
                
            } else if("qoo10://qbox".contains(mPage)) {

                targetIntent = new Intent(con, QboxActivity.class);
                
            } else if("qoo10://category".contains(mPage)) {

                targetIntent = new Intent(con, CategoryActivity.class);
                
            } else if("qoo10://searchcategorygroup?".contains(mPage)) {

                targetIntent = new Intent(con, GroupCategoryActivity.class);
                // The extra is filled from group_code; a missing parameter gives "".
                targetIntent.putExtra("groupPosition", getQueryValue(QUERY_GROUP_CODE));
                
            } else if("qoo10://searchtotal?".contains(mPage)) {

                targetIntent = new Intent(con, SearchTotalActivity.class);
                // Reads the keyword parameter, while the restore path for the same page reads
                // search_str.
                targetIntent.putExtra("keyword", getQueryValue(QUERY_KEYWORD));
                
            } else if("qoo10://flieritemlist?".contains(mPage)) {

            	targetIntent = new Intent(con, FlierItemListActivity.class);
                targetIntent.putExtra("keyword", getQueryValue(QUERY_KEYWORD));
                
            } else if("qoo10://searchsection?".contains(mPage)) {

            	targetIntent = new Intent(con, SectionResultActivity.class);
                // The full address is passed, with its query parameters, as the restore path does.
                targetIntent.putExtra("sectionSearchInfo", mUriHelper.getUri().toString());
                
            }

        }

        // Null when the host is empty or no branch matched, so callers must check before starting
        // it.
        return targetIntent;
    }

    public static void startRestoreActivity(Context context, String uri) {
        // Tracking data is cleared first, on every branch including the web fallback.
        PreferenceManager.getInstance(context).setTrackingData("", "");

        Intent restoreIntent;
        if (uri.startsWith(BEST_SELLER_HEADER) || uri.startsWith("qoo10h://bestseller")) {
            restoreIntent = new Intent(context, BestSellerActivity.class);
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the screen forward
            // instead of stacking a new one.
            restoreIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        } else if (uri.startsWith(CATEGORY_HEADER) || uri.startsWith("qoo10h://category")) {
            restoreIntent = new Intent(context, CategoryActivity.class);
            restoreIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        } else if (uri.startsWith(QBOX_HEADER) || uri.startsWith("qoo10h://qbox")) {
            restoreIntent = new Intent(context, QboxActivity.class);
            restoreIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        } else if (uri.startsWith(TODAYS_SALE_HEADER) || uri.startsWith("qoo10h://todayssale")) {
            restoreIntent = new Intent(context, TodaysSaleActivity.class);
            restoreIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        } else if (uri.startsWith(SEARCH_GROUP_CATEGORY_HEADER) || uri.startsWith("qoo10h://searchcategorygroup?")) {
            // The group header is tested before the plain category one; the '?' after
            // searchcategory also keeps a group address from matching it.
            UriHelper pageUriHeler = new UriHelper(uri);
            restoreIntent = new Intent(context, GroupCategoryActivity.class);
            restoreIntent.putExtra("groupPosition", pageUriHeler.getParamterValue(QUERY_GROUP_CODE, ""));
            restoreIntent.putExtra("title", pageUriHeler.getParamterValue(QUERY_TITLE, ""));

        } else if (uri.startsWith(SEARCH_CATEGORY_HEADER) || uri.startsWith("qoo10h://searchcategory?")) {
            // AppUtils builds the SearchInfo from the whole address, and the screen receives it as
            // "searchHistory".
            SearchInfo searchInfo = getSearchRestoreData(uri);
            restoreIntent = new Intent(context, SearchCategoryActivity.class);
            restoreIntent.putExtra("searchHistory", searchInfo);

        } else if (uri.startsWith(SEARCH_TOTAL_HEADER) || uri.startsWith("qoo10h://searchtotal?")) {
            // Uses search_str, not the keyword parameter that getTargetIntent reads for this page.
            String KeyWord = getSearchRestoreKeyword(uri);
            restoreIntent = new Intent(context, SearchTotalActivity.class);
            restoreIntent.putExtra("keyword", KeyWord);

        } else if (uri.startsWith(FLIER_LIST_HEADER) || uri.toLowerCase().startsWith("qoo10h://flieritemlist?")) {
        	
        	UriHelper pageUriHeler = new UriHelper(uri);
            restoreIntent = new Intent(context, FlierItemListActivity.class);
            restoreIntent.putExtra("keyword", pageUriHeler.getParamterValue(QUERY_KEYWORD, ""));
            
        } else if (uri.startsWith(SEARCH_IMAGE_HEADER) || uri.startsWith("qoo10h://searchimage?")) {
            SearchInfo imageSearchInfo = getSearchRestoreData(uri);
            restoreIntent = new Intent(context, ImageSearchResultActivity.class);
            restoreIntent.putExtra("searchHistory", imageSearchInfo);

        } else if (uri.startsWith(SHOPPING_TALK)) {
            restoreIntent = new Intent(context, ShoppingTalkActivity.class);
            restoreIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        } else if (uri.startsWith(MAIN_HOME_URL)) {
            restoreIntent = new Intent(context, ShoppingMainActivity.class);
            restoreIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        }  else if (uri.startsWith(DAILY_DEAL_HEADER)) {
            restoreIntent = new Intent(context, DailyDealActivity.class);
            restoreIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        }  else if (uri.startsWith(TIME_SALE_HEADER)) {
        	restoreIntent = new Intent(context, TimeSaleActivity.class);
        	restoreIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        	
        } else if (uri.startsWith(GROUP_BUY_HEADER)) {
        	restoreIntent = new Intent(context, GroupBuyActivity.class);
        	restoreIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        			
        } else if (uri.startsWith(SEARCH_SECTION_HEADER)) {
            restoreIntent = new Intent(context, SectionResultActivity.class);
            // As in getTargetIntent, the section screen gets the whole address here.
            restoreIntent.putExtra("sectionSearchInfo", uri);
            
        }  else {
        	// Any other address, unknown pages included, opens the web screen with the full string
        	// as "url".
        	restoreIntent = new Intent(context, ShoppingWebActivity.class);
            restoreIntent.putExtra("url", uri);
            
        }
        // The uri must be non-null, since startsWith is called on it before this point.
        context.startActivity(restoreIntent);
        
    }

    /**
     * Returns "" for an empty address or one with no parameter string; otherwise the search_str
     * value, or "" if it is absent.
     */
    private static String getSearchRestoreKeyword(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            UriHelper pageUriHeler = new UriHelper(uri);
            if (!TextUtils.isEmpty(pageUriHeler.getParametersString())) {
                String keyWord = pageUriHeler.getParamterValue("search_str", "");
                return keyWord;

            }
        }
        return "";
    }

    private static SearchInfo getSearchRestoreData(String uri) {
        return AppUtils.getSearchRestoreData(uri);
    }

    /**
     * Parameter names shared by getTargetIntent and the restore path.
     */
    private static final String QUERY_KEYWORD = "keyword";
    private static final String QUERY_GROUP_CODE = "group_code";
    private static final String QUERY_TITLE = "title";

    /**
     * Falls back to "" for a missing parameter; null is returned only when no UriHelper is set.
     */
    private String getQueryValue(String key) {
        if (mUriHelper != null) {
        	 return mUriHelper.getParamterValue(key, "");
        }
        return null;
    }

    private void parseUri(String uri) {
        mUriHelper = new UriHelper(uri);
        mPage = mUriHelper.getHost();
        // The check avoids calling toLowerCase on null; lowercasing makes host matching
        // case-insensitive, since every constant is lowercase.
        if (!TextUtils.isEmpty(mPage)) {
            mPage = mPage.toLowerCase();
        }
    }
}
