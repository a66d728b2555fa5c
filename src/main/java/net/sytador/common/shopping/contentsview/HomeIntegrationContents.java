/*
 * Builds the sections of a shopping home screen: a best-seller pager with gender tabs, a loyalty
 * pager with two synced subtitles, a lucky-price item with a countdown timer, a mobile event
 * banner, and a Q chance pager. loadContents asks ContentsManager for a JSON file parsed into
 * ShoppingHomeDataList. Its callback passes the result to the section setters and sends the hot
 * keyword list to a listener shared by every instance. The best-seller, event and lucky setters
 * use views that initBestSellerView, initEventView and initLuckyView must have created first,
 * while setLoyaltyZone creates its own views on first use. Every tap opens ShoppingWebActivity
 * with the target URL in the "url" extra, and actTimer starts or stops the lucky timer and the
 * keyword rotation.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Random;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.adapter.home.HomeBestSellerPagerAdapter;
import net.sytador.common.adapter.home.HomeLoyaltyPagerAdapter;
import net.sytador.common.adapter.home.HomeQChancePagerAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.RoundedDrawable;
import net.sytador.common.utils.TimerView;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.HotKeywordView;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.MainSessionView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.ui.AutoResizableImageView;

public class HomeIntegrationContents implements HomeContents {
    private Context mContext;
    private int mHomeContentsType;
    /**
     * Static, so one listener serves every instance: calling setHomeContentsChangedListener
     * replaces it for all of them. loadContents calls it with the hot keyword list of each parsed
     * result.
     */
    private static HomeContentsChangedListener mContentsChangedListener;

    /**
     * Version of the contents last passed to setContentsData; a load with the same version skips
     * that step.
     */
    private String contentsVersion = "";

    private HotKeywordView mHotKeywordView;

    private LoopViewPager bestSellerPager;
    private View mBestSellerView;
    private GalleryNavigator bestSellerPagerNavi;
    private View subTextView;
    private TextView allText;
    private TextView wamenText;
    private TextView menText;
    /**
     * A single list object that setBestSellerState clears and refills on each gender switch and
     * passes to each new adapter.
     */
    private ArrayList<SytadorSearchAPIResult> bestSellerGoodsList = new ArrayList<>();
    private HomeBestSellerPagerAdapter bestSellerAdapter;
    /**
     * Kept so that setBestSellerGender can apply the filter again later, using a newly stored
     * login gender.
     */
    private ShoppingHomeDataList.BestSeller mBestSellerData;

    private MainSessionView mQchanceSession;

    private MainSessionView mLoyaltySession;
    private RelativeLayout mLoyaltyLayout;
    private View subLoyaltyView;
    private TextView qStampText;
    private TextView qPointText;

    private ImageView luckyImage;
    private TextView luckyTitle;
    private TextView luckyPrice;
    private TimerView luckyTimer;
    /**
     * Raised by one on every lucky pick, so that repeated loads rotate through the candidates
     * instead of always showing the first.
     */
    private int mLuckyPriceIndex;
    private View mLuckyView;

    private AutoResizableImageView mEventImage;
    private View mEventView;

    public HomeIntegrationContents(Context con, int homeContentsType) {
        this.mContext = con;
        this.mHomeContentsType = homeContentsType;

        this.init();
    }

    public static void setHomeContentsChangedListener(HomeContentsChangedListener listener) {
        mContentsChangedListener = listener;
    }

    @Override
    public void init() {
    }

    /**
     * Inflates the best-seller section and looks up its pager, page indicator and the three tab
     * labels (all, women, men) inside the sub-text row. It must run before setBestSellers or
     * setBestSellerState touch these fields.
     */
    private void initBestSellerView() {
        mBestSellerView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_home_best, null, false);
        bestSellerPager = mBestSellerView.findViewById(R.id.home_best_gallery);
        bestSellerPagerNavi = mBestSellerView.findViewById(R.id.home_best_gallery_navi);
        subTextView = mBestSellerView.findViewById(R.id.home_best_sub);
        allText = subTextView.findViewById(R.id.home_subtext1);
        wamenText = subTextView.findViewById(R.id.home_subtext2);
        menText = subTextView.findViewById(R.id.home_subtext3);
    }

    /**
     * The null check makes this lazy: the first setLoyaltyZone call builds the views, and later
     * calls reuse the same layout, session view and subtitles.
     */
    private void initLoyltyView() {
        if (mLoyaltyLayout == null) {
            mLoyaltyLayout = new RelativeLayout(mContext);
            mLoyaltySession = new MainSessionView(mContext);

            subLoyaltyView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_home_subtext3, null, false);
            subLoyaltyView.setVisibility(View.VISIBLE);
            qStampText = subLoyaltyView.findViewById(R.id.home_subtext1);
            qPointText = subLoyaltyView.findViewById(R.id.home_subtext2);
            // The shared sub-text layout has three labels, but loyalty uses only two (stamp and
            // point), so the third is hidden.
            subLoyaltyView.findViewById(R.id.home_subtext3).setVisibility(View.GONE);

            // The subtitles are added after the session view so that, in the RelativeLayout, they
            // are drawn over its top-right corner.
            mLoyaltyLayout.addView(mLoyaltySession);
            mLoyaltyLayout.addView(subLoyaltyView);

            RelativeLayout.LayoutParams loyaltyLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // RelativeLayout margins are in pixels, so this offset does not scale with screen
            // density.
            loyaltyLp.topMargin = 24;
            loyaltyLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            loyaltyLp.addRule(RelativeLayout.ALIGN_TOP, mLoyaltySession.getId());
            subLoyaltyView.setLayoutParams(loyaltyLp);

            // Stays hidden until setLoyaltyZone finds at least one non-empty loyalty list.
            mLoyaltyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lazy like initLoyltyView: the event view is inflated only once per instance.
     */
    private void initEventView() {
        if (mEventView == null) {
            mEventView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_home_mobile_event, null, false);
            mEventImage = mEventView.findViewById(R.id.event_image);
        }
    }

    /**
     * Has no null guard, so each call inflates a new lucky view and replaces every reference to
     * the old one.
     */
    private void initLuckyView() {
        mLuckyView = LayoutInflater.from(mContext).inflate(R.layout.shopping_item_home_lucky_price, null, false);
        luckyImage = mLuckyView.findViewById(R.id.home_lucky_price_image);
        luckyTitle = mLuckyView.findViewById(R.id.home_lucky_title);
        luckyPrice = mLuckyView.findViewById(R.id.home_lucky_price_text);
        luckyTimer = mLuckyView.findViewById(R.id.home_lucky_price_timer_text);
    }

    public interface HomeContentsChangedListener {
        void onDataChanged(ShoppingHomeDataList.HotPopularKeyword hotPopularKeywordList);
    }

    @Override
    public void loadContents() {
        try {
            // The callback compares the loaded version with contentsVersion. setContentsData runs
            // only when the version changed, while setContentsDataRandom and the listener run on
            // every callback that carries a parsed object.
            ContentsManager.getInstance().getContentsDeserializeObject(this, "MainIntegrationContents", "Contents.json", ShoppingHomeDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (!contentsVersion.equals(loadedData.getContentsVersion())) {
                        contentsVersion = loadedData.getContentsVersion();
                        if (parsingObject != null) {
                            setContentsData((ShoppingHomeDataList) parsingObject);
                        }
                    }

                    if (parsingObject != null) {
                        setContentsDataRandom((ShoppingHomeDataList) parsingObject);
                        // Goes through the static listener, so one must have been registered with
                        // setHomeContentsChangedListener before contents arrive.
                        mContentsChangedListener.onDataChanged(((ShoppingHomeDataList) parsingObject).getHotPopularKeyword());
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown by the request call are printed and otherwise ignored, and the
            // screen keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    private void setContentsData(ShoppingHomeDataList parsingDataList) {
    }

    private void setContentsDataRandom(ShoppingHomeDataList parsingDataList) {
    }

    /**
     * A null bestSeller hides only the pager; the indicator and tab row keep their current state.
     * For the three package names checked below, the gender tabs are shown, and the first list
     * comes from the last stored login gender.
     */
    private void setBestSellers(final ShoppingHomeDataList.BestSeller bestSeller) {
        if (bestSeller == null) {
            bestSellerPager.setVisibility(View.GONE);
        } else {
            mBestSellerData = bestSeller;

            bestSellerPagerNavi.setVisibility(View.VISIBLE);
            if (mContext.getPackageName().equals("net.sytador.shopping.jp")
                    || mContext.getPackageName().equals("net.sytador.shopping.sg")
                    || mContext.getPackageName().equals("net.sytador.shopping.id")) {  // 받아온 컨텐츠 성별 표기 (JP, SG, ID)
                subTextView.setVisibility(View.VISIBLE);
                allText.setText(R.string.bestseller_all);
                wamenText.setText(R.string.bestseller_women);
                menText.setText(R.string.bestseller_men);

                String gender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();

                setBestSellerState(gender, bestSeller);

                // One listener serves all three tabs and tells them apart by view identity. Each
                // branch colors its tab again after setBestSellerState. For example, tapping women
                // when the female list is empty loads the unknown list and colors "all", and the
                // next line then colors women again.
                View.OnClickListener genderTextOnClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v == allText) {
                            setBestSellerState("", bestSeller);
                            setSubTitleColor(allText, wamenText, menText);
                        } else if (v == wamenText) {
                            setBestSellerState("F", bestSeller);
                            setSubTitleColor(wamenText, allText, menText);
                        } else if (v == menText) {
                            setBestSellerState("M", bestSeller);
                            setSubTitleColor(menText, allText, wamenText);
                        }
                    }
                };
                allText.setOnClickListener(genderTextOnClick);
                wamenText.setOnClickListener(genderTextOnClick);
                menText.setOnClickListener(genderTextOnClick);

            } else {    // 받아온 컨텐츠 성별 표기 없음 (그 외 사이트)
                // Other packages never filter by gender, so the pager always shows the unknown
                // list and the tabs stay hidden.
                setBestSellerState("", bestSeller);
                subTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the stored gender again and rebuilds the pager from the data saved by setBestSellers.
     * If no data was saved yet, setBestSellerState does nothing because of its null check.
     */
    public void setBestSellerGender() {
        String gender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();
        setBestSellerState(gender, mBestSellerData);
    }

    /**
     * gender must be non-null, since equals is called on it. "F" or "M" picks that list only if it
     * is non-empty. Anything else, or an empty gender list, falls back to the unknown list and
     * highlights "all", and the pager is left empty if that list is missing too.
     */
    void setBestSellerState(String gender, ShoppingHomeDataList.BestSeller bestSeller) {
        if (bestSeller != null) {
            bestSellerGoodsList.clear();

            if (gender.equals("F") && bestSeller.getFemaleList() != null && bestSeller.getFemaleList().size() > 0) {
                setSubTitleColor(wamenText, allText, menText);
                bestSellerGoodsList.addAll(bestSeller.getFemaleList());
            } else if (gender.equals("M") && bestSeller.getMaleList() != null && bestSeller.getMaleList().size() > 0) {
                setSubTitleColor(menText, allText, wamenText);
                bestSellerGoodsList.addAll(bestSeller.getMaleList());
            } else {
                setSubTitleColor(allText, wamenText, menText);
                if (bestSeller.getUnknownList() != null && bestSeller.getUnknownList().size() > 0)
                    bestSellerGoodsList.addAll(bestSeller.getUnknownList());
            }

            // The existing adapter is reused only when one exists and the pager is away from page
            // 0; it is then told about the refilled list and sent back to page 0. In every other
            // case, including the first call, a new adapter is built and attached, and the
            // indicator is bound again.
            if (bestSellerAdapter != null && bestSellerPager.getCurrentItem() != 0) {
                bestSellerAdapter.notifyDataSetChanged();
                bestSellerAdapter.setCurrentGender(gender);
                bestSellerPager.setCurrentItem(0);
            } else {
                bestSellerAdapter = new HomeBestSellerPagerAdapter(mContext, bestSellerGoodsList, 3, gender);
                bestSellerPager.setAdapter(bestSellerAdapter);
                bestSellerPager.setPageNavigation(bestSellerPagerNavi);
            }
            mBestSellerView.invalidate();
        }
    }

    /**
     * A null or empty list hides the whole session. The adapter's startActivity is overridden so
     * that item taps open the web activity.
     */
    protected void setQChanceZone(ArrayList<SytadorSearchAPIResult> qChanceList) {
        if (qChanceList != null && qChanceList.size() > 0) {
            HomeQChancePagerAdapter qChanceAdapter = new HomeQChancePagerAdapter(mContext, qChanceList) {
                @Override
                public void startActivity(String goUrl) {
                    startWebViewActivity(goUrl);
                }
            };
            mQchanceSession.initMainSessionView(R.string.home_qchance, null, qChanceAdapter);
            mQchanceSession.setPadding(mQchanceSession.getPaddingLeft(), mQchanceSession.getPaddingTop(), mQchanceSession.getPaddingRight(), 36);  // qChance 타이틀의 sub 메뉴가 없는 관계로 아래쪽 패딩값 조절
        } else {
            mQchanceSession.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the views on first use, then shows one random item each from the stamp list and the
     * point list. Each subtitle is shown only if its list is non-empty, and the section is shown
     * only if at least one item was added.
     */
    protected void setLoyaltyZone(ShoppingHomeDataList.LoyaltyInfo loyaltyInfo) {
        initLoyltyView();

        if (loyaltyInfo == null) {
            mLoyaltyLayout.setVisibility(View.GONE);
        } else {
            ArrayList<ShoppingHomeDataList.LoyaltyData> loyaltyList = new ArrayList<>();
            if (loyaltyInfo.getqStampGdList() != null && loyaltyInfo.getqStampGdList().size() > 0) {
                loyaltyList.add(getLoyaltyOneItem(loyaltyInfo.getqStampGdList()));
                qStampText.setVisibility(View.VISIBLE);
                qStampText.setText(R.string.qstamp);
            } else {
                qStampText.setVisibility(View.GONE);
            }

            if (loyaltyInfo.getqPointGdList() != null && loyaltyInfo.getqPointGdList().size() > 0) {
                loyaltyList.add(getLoyaltyOneItem(loyaltyInfo.getqPointGdList()));
                qPointText.setVisibility(View.VISIBLE);
                qPointText.setText(R.string.qpoint);
            } else {
                qPointText.setVisibility(View.GONE);
            }

            if (loyaltyList.size() > 0) {
                mLoyaltyLayout.setVisibility(View.VISIBLE);

                // Item taps hand the adapter's value to startWebViewActivity unchanged, as the
                // URL.
                HomeLoyaltyPagerAdapter loyaltyAdapter = new HomeLoyaltyPagerAdapter(mContext, loyaltyList) {
                    @Override
                    public void startActivity(String subGoodsCode) {
                        startWebViewActivity(subGoodsCode);
                    }
                };
                mLoyaltySession.initMainSessionView(R.string.home_loyalty, null, loyaltyAdapter);

                // The stamp subtitle starts highlighted, to match the first page of the pager.
                setSubTitleColor(qStampText, qPointText);

                // A subtitle tap scrolls the pager with animation: stamp goes to page 0 and point
                // to page 1, and the highlight moves with it.
                View.OnClickListener subTitleClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v == qStampText) {
                            mLoyaltySession.getmPager().setCurrentItem(0, true);
                            setSubTitleColor(qStampText, qPointText);
                        } else if (v == qPointText) {
                            mLoyaltySession.getmPager().setCurrentItem(1, true);
                            setSubTitleColor(qPointText, qStampText);
                        }
                    }
                };
                qStampText.setOnClickListener(subTitleClick);
                qPointText.setOnClickListener(subTitleClick);

                mLoyaltySession.getmPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Parity keeps the subtitle highlight in step with paging: even positions
                        // highlight stamp, odd ones highlight point. For example, position 3 gives
                        // 3 % 2 = 1, which highlights point.
                        if (position % 2 == 0) {
                            setSubTitleColor(qStampText, qPointText);
                        } else if (position % 2 == 1) {
                            setSubTitleColor(qPointText, qStampText);
                        }
                    }
                });
                mLoyaltyLayout.invalidate();
            } else {
                mLoyaltyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The selected label gets the red highlight and the other label the grey muted color; the
     * three-label overload below does the same for tab rows.
     */
    void setSubTitleColor(TextView selectedText, TextView otherText1) {
        selectedText.setTextColor(Color.parseColor("#ff3f47"));
        otherText1.setTextColor(Color.parseColor("#6e6e6e"));
    }

    void setSubTitleColor(TextView selectedText, TextView otherText1, TextView otherText2) {
        selectedText.setTextColor(Color.parseColor("#ff3f47"));
        otherText1.setTextColor(Color.parseColor("#6e6e6e"));
        otherText2.setTextColor(Color.parseColor("#6e6e6e"));
    }

    /**
     * Makes a uniform random pick with a new Random on each call. The list must be non-empty,
     * since nextInt throws for a bound of zero; both callers check the size first.
     */
    private ShoppingHomeDataList.LoyaltyData getLoyaltyOneItem(ArrayList<ShoppingHomeDataList.LoyaltyData> loyaltyList) {
        Random rnd = new Random();
        int index = rnd.nextInt(loyaltyList.size());
        return loyaltyList.get(index);
    }

    /**
     * Splits the entries into those whose status is "LIVE" and all the others, and takes from the
     * live group whenever it has any. getStatus must not return null, and the input must be
     * non-empty. For example, with three live items and an index of 0, the increment makes it 1
     * and live[1] is picked; the next calls pick live[2] and then live[0].
     */
    private ShoppingHomeDataList.LuckyInfo getLuckyInfoOneItem(ArrayList<ShoppingHomeDataList.LuckyInfo> luckyInfoList) {
        ArrayList<ShoppingHomeDataList.LuckyInfo> liveList = new ArrayList<>();
        ArrayList<ShoppingHomeDataList.LuckyInfo> waitingList = new ArrayList<>();

        for (ShoppingHomeDataList.LuckyInfo luckyInfo : luckyInfoList) {
            if (luckyInfo.getStatus().equals("LIVE"))
                liveList.add(luckyInfo);
            else
                waitingList.add(luckyInfo);
        }
        mLuckyPriceIndex++;

        return liveList.size() > 0 ? liveList.get(mLuckyPriceIndex % liveList.size()) : waitingList.get(mLuckyPriceIndex % waitingList.size());
    }

    /**
     * Only the first event is shown. If it has no banner URL, the image and its click listener are
     * left as an earlier call set them.
     */
    private void setMobileEvent(ArrayList<ShoppingHomeDataList.MobileEvent> eventList) {
        if (eventList == null || eventList.size() <= 0) {
            mEventView.setVisibility(View.GONE);
        } else {
            mEventView.setVisibility(View.VISIBLE);

            final ShoppingHomeDataList.MobileEvent event = eventList.get(0);
            if (event.getImageBanner() != null) {
                ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
                imageLoader.displayImage(event.getImageBanner(), mEventImage, CommApplication.getUniversalDisplayImageOptions());
                mEventImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click goes to the connect URL of the event captured when the banner
                        // was set, not to the event shown later.
                        popupActivity(event.getConnectUrl());
                    }
                });
            }
        }
    }

    private void setLuckyPrice(ArrayList<ShoppingHomeDataList.LuckyInfo> luckyInfoList) {
        if (luckyInfoList == null || luckyInfoList.size() <= 0) {
            mLuckyView.setVisibility(View.GONE);
        } else {
            mLuckyView.setVisibility(View.VISIBLE);
            // The pick changes mLuckyPriceIndex, so each call to this method can show a different
            // item.
            final ShoppingHomeDataList.LuckyInfo luckyInfo = getLuckyInfoOneItem(luckyInfoList);
            // The image loads asynchronously, so the title, price and timer below are set before
            // the image arrives. A failed load hides the image, and a completed load shows the
            // bitmap with rounded corners.
            CommApplication.getUniversalImageLoader().loadImage(luckyInfo.getGdImgUrl(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View v) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View v, FailReason reason) {
                    luckyImage.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                    luckyImage.setVisibility(View.VISIBLE);
                    RoundedDrawable roundImage = new RoundedDrawable(bitmap);
                    luckyImage.setImageDrawable(roundImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View v) {
                    luckyImage.setVisibility(View.VISIBLE);
                }
            });

            luckyTimer.setRemainingTimeDay(true);
            luckyTimer.setTextColor(Color.parseColor("#ff565d"));
            luckyTimer.setTextSize(17);
            luckyTimer.setCenterHorizontal(true);
            luckyTimer.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            // The countdown runs to the item's getEndTime2 value; actTimer decides whether the
            // timer actually ticks.
            luckyTimer.setEndTime(luckyInfo.getEndTime2());
            luckyTitle.setText(luckyInfo.getTitle());
            luckyPrice.setText(luckyInfo.getPriceZone());

            mLuckyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link opens a fixed page on the current site, not a page for the chosen
                    // item, so every lucky item leads to the same URL.
                    String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
                    String url = String.format("%s%s", webServerUrl, "/gmkt.inc/mobile/auction/MameQLuckyPrice.aspx");
                    startWebViewActivity(url);
                }
            });
        }
        // Runs in both branches, so the view is redrawn even when it was only hidden.
        mLuckyView.invalidate();
    }

    @Override
    public View getContentsView() {
        return null;
    }

    @Override
    public void refreshContentsIndex() {
    }

    /**
     * Shares the host Context for every tap. No new-task flag is added, so mContext must be able
     * to start an activity by itself, as an Activity context can.
     */
    public void startWebViewActivity(String goUrl) {
        Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
        webIntent.putExtra("url", goUrl);
        mContext.startActivity(webIntent);
    }

    /**
     * Both views may not exist yet, hence the null checks. true starts the lucky countdown and the
     * keyword rotation, and false stops both, so pausing and resuming the screen can drive them
     * together.
     */
    public void actTimer(boolean active) {
        if (luckyTimer != null) {
            if (active)
                luckyTimer.startTimer();
            else
                luckyTimer.stopTimer();
        }

        if (mHotKeywordView != null) {
            if (active)
                mHotKeywordView.playKeyword();
            else
                mHotKeywordView.stopKeyword();
        }
    }

    /**
     * Builds the same intent as startWebViewActivity and is used for the event banner.
     */
    private void popupActivity(String openUrl) {
        Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
        webIntent.putExtra("url", openUrl);
        mContext.startActivity(webIntent);
    }
}
