/*
 * Header showing best-seller categories as a horizontally scrolling row of icons built from the
 * "ContentsBestSellerSideMenu2" content. Construction inflates the layout and requests that
 * content. Each time the content arrives with a new version and a non-empty list, icon views are
 * built in an AsyncTask, swapped into the row on the main thread, and the first one is
 * highlighted. Tapping an icon reports its Action value and the current gender to the
 * CategoryChangedListner, tells the BestSellerHeaderNameView which tab is current, and moves the
 * highlight. The listener and gender reach the name view only if it was set before them.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsBestSellerSideMenuDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class BestSellerHeaderView extends RelativeLayout {
    private CategoryChangedListner mListener;

    private HorizontalScrollView mCategoryScrollView;
    private LinearLayout mCategoryLayout;
    private ImageView mGradationLeft;
    private ImageView mGradationRight;
    private BestSellerHeaderNameView mNameView;
    /**
     * Content version last shown; a callback with the same version is ignored, so repeated
     * deliveries do not rebuild the row.
     */
    private String categoryVersion = "";

    /**
     * category 선택 되면 Category 노출 타입의 변화
     */
    public interface CategoryChangedListner {
        /**
         * cateogryCode is the tapped icon's Action value, and gender is the value last passed to
         * setCurrentGender.
         */
        public void onChanged(String cateogryCode, String gender);
    }

    /**
     * Sent with every category change; it stays empty until setCurrentGender is called.
     */
    private String mCurrentGender = "";

    public void setCategoryChangedListener(CategoryChangedListner listener) {
        mListener = listener;
        if (mNameView != null) mNameView.setCategoryChangedListener(listener);
    }

    public BestSellerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BestSellerHeaderView(Context context) {
        super(context);
        init();
    }

    private void init() {

        // Inflates into this view itself, so the views found below exist before the touch listener
        // and the content load use them.
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_view_best_seller_header, this, true);
        mCategoryScrollView 	= (HorizontalScrollView) findViewById(R.id.category_btn_scroll_layout);
        mCategoryLayout 	= (LinearLayout) findViewById(R.id.category_btn_layout);
        mGradationLeft = (ImageView)findViewById(R.id.gradation_left);
        mGradationRight = (ImageView)findViewById(R.id.gradation_right);

        // The left and right fades follow the scroll position read at each touch event. Example:
        // with a 1000 px row in a 400 px view, the left fade hides below x = 70, and the right
        // fade hides above x = 1000 - 400 - 80 = 520.
        mCategoryScrollView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = mCategoryScrollView.getScrollX();
                int totalWidth = mCategoryLayout.getWidth();
                int scrollViewWidth = mCategoryScrollView.getWidth();
                
                if (x < 70) {
                	mGradationLeft.setVisibility(GONE);	
                } else {
                	mGradationLeft.setVisibility(VISIBLE);
				}
                
                if (x > (totalWidth - scrollViewWidth - 80)) {
                	mGradationRight.setVisibility(GONE);
                } else {
                	mGradationRight.setVisibility(VISIBLE);
				}
                
                
                // Returning false leaves the event to the scroll view, so scrolling still works.
                return false;
            }
        });
        loadCategoryListForBestSellers();
    }

    


 // 카테고리 아이콘 이미지를 콘텐츠로 부터 콘텐츠 로컬 경로 이미지 재설정.
 	public void loadCategoryListForBestSellers() {
 		try {
 			String contentsName = "ContentsBestSellerSideMenu2";
             ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName,
 					"Contents.json", ContentsBestSellerSideMenuDataList.class, new OnContentsManagerListener() {
 						@SuppressWarnings("unchecked")
 						@Override
 						public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
 							// Only a new version with at least one item replaces the row; an empty
 							// or null list keeps the current icons and version.
 							if (!loadedData.getContentsVersion().equals(categoryVersion)) {
 								ContentsBestSellerSideMenuDataList parsingDataList = (ContentsBestSellerSideMenuDataList) parsingObject;
 								if (parsingDataList != null && parsingDataList.size() > 0) {
									setCategoryIconList(parsingDataList, loadedData.getContentsDir());
 									// The version is recorded when the build starts, before the
 									// icons are added.
 									categoryVersion = loadedData.getContentsVersion();
 								}
 							}
 						}
 					});
 		} catch (Exception e2) {
 			e2.printStackTrace();
 		}
 	}
 	
    private void setCategoryIconList(final ContentsBestSellerSideMenuDataList parsingDataList, final String localFilePath) {
		// Icon views are created in doInBackground and added in onPostExecute, which runs on the
		// main thread.
		AsyncTask<Void, Void, ArrayList<View>> iconTask = new AsyncTask<Void, Void, ArrayList<View>>() {
			@Override
			protected ArrayList<View> doInBackground(Void... params) {
				ArrayList<View> iconList = new ArrayList<View>();
				for (int i = 0; i < parsingDataList.size(); i++) {
					iconList.add(getCategoryIcon(parsingDataList.get(i), localFilePath));
				}
				return iconList;
			}

			@Override
			protected void onPostExecute(ArrayList<View> result) {
				// Old icons are removed first, so a new version replaces the row instead of adding
				// to it.
				mCategoryLayout.removeAllViews();
				if (result != null && result.size() > 0) {
					for (View icon : result) {
						mCategoryLayout.addView(icon);
					}
				}
				// Child 0 exists because this task only starts with a non-empty list. It gets the
				// same selected styling the click listener applies: bold title, visible line and
				// the #f5f5f5 background.
				mCategoryLayout.getChildAt(0).setSelected(true);

				TextView tx = (TextView) mCategoryLayout.getChildAt(0).findViewById(R.id.shopping_home_group_title);
				tx.setSelected(true);
				tx.setTypeface(null, Typeface.BOLD);

				View lineView = mCategoryLayout.getChildAt(0).findViewById(R.id.shopping_home_group_line);
				lineView.setVisibility(View.VISIBLE);
				mCategoryLayout.getChildAt(0).setBackgroundColor(Color.parseColor("#f5f5f5"));
			}
		};
		iconTask.execute();
    }
    
    OnClickListener mCategoryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is told before the styling below, so it is notified even if the styling
            // throws.
            if (mListener != null) mListener.onChanged((String) v.getTag(R.id.best_seller_group_no_id), mCurrentGender);
            int size = mCategoryLayout.getChildCount();
            try {
                // The name view learns whether the first icon was tapped; if setNameView was never
                // called, this throws and the catch skips the highlight update.
                mNameView.setCurrentTabName(v, (v == mCategoryLayout.getChildAt(0)) ? true : false);

                // Every icon is reset first, and then the tapped one is styled as selected.
                for (int i = 0; i < size; i++) {
                    IconView icon = (IconView) mCategoryLayout.getChildAt(i);
                    icon.setBackgroundColor(Color.WHITE);
                    icon.getmIcon().setSelected(false);
                    TextView categoryText = icon.getmTitle();
                    categoryText.setSelected(false);
                    categoryText.setTypeface(Typeface.DEFAULT);
                    icon.getmSelectedLine().setVisibility(View.INVISIBLE);
                }
                ((IconView) v).getmIcon().setSelected(true);
                ((IconView) v).getmTitle().setSelected(true);
                ((IconView) v).getmTitle().setTypeface(null, Typeface.BOLD);

                v.setBackgroundColor(Color.parseColor("#f5f5f5"));

                ((IconView) v).getmSelectedLine().setVisibility(View.VISIBLE);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private View getCategoryIcon(final ContentsBestSellerSideMenuDataList.ContentsBestSellerSideMenuData item, final String localFilePath) {
        // Each icon is 65 dp wide, converted to pixels.
        int width = AppUtils.dipToPx(getContext(), 65);
        IconView categoryIcon = new IconView(getContext());
        
		if (item.IconImage != null) {
			categoryIcon.setIconImage(localFilePath, item.IconImage3, item.IconImage3, item.IconImage3);
		}
        // The Action value stored under best_seller_group_no_id is what the click listener reports
        // as the category code; the gender tag is always empty.
        categoryIcon.setTag(R.id.best_seller_group_no_id, item.Action);
        categoryIcon.setTag(R.id.best_seller_group_gender_id, "");
        // SeqNo is the lookup index into the BestsellerMultiLang content, with Title passed as the
        // original text.
        categoryIcon.setTag(R.id.best_seller_group_title, getMultiTitle("BestsellerMultiLang", String.valueOf(item.SeqNo), item.Title));
        categoryIcon.setOnClickListener(mCategoryClickListener);
        categoryIcon.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));

        RelativeLayout.LayoutParams rlImage = new RelativeLayout.LayoutParams(getContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width),
                getContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width));
        rlImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        categoryIcon.getmIcon().setLayoutParams(rlImage);

        categoryIcon.setMultiTitle("BestsellerMultiLang", String.valueOf(item.SeqNo), item.Title);
        LayoutParams p = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        // The title sits below the icon and is limited to one line.
        p.addRule(RelativeLayout.BELOW, R.id.shopping_home_group_icon);
        categoryIcon.getmTitle().setLayoutParams(p);
        categoryIcon.getmTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.bestseller_category_text_size));
        categoryIcon.getmTitle().setTextColor(getResources().getColor(R.color.bestseller_category_text_color));
        categoryIcon.getmTitle().setMaxLines(1);
        categoryIcon.setRootPadding();
        categoryIcon.getmSelectedLine().setVisibility(View.INVISIBLE);
        return categoryIcon;
    }
    
	/**
	 * 다국어화 타이틀 설정(콘텐츠 멀티랭 데이터 기반 다국어화 지원)
	 */
	public String getMultiTitle(String contentsName, String multiIndex, String orgTitle) {
		// Delegates to ContentsMultiLangCacheHelper with the content name, the index and the
		// original title.
		return ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(contentsName, multiIndex, orgTitle);
	}
    
    
    public void setNameView(BestSellerHeaderNameView view) {
        // This does not pass on a listener or gender set earlier, so call it before
        // setCategoryChangedListener and setCurrentGender.
        mNameView = view;
    }

    public void setCurrentGender(String currentGender) {
        mCurrentGender = currentGender;
        if (mNameView != null) mNameView.setCurrentGender(currentGender);
    }
}
