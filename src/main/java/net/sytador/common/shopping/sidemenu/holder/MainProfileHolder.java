package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.MyItemCountData;
import net.sytador.common.jsonentity.UserCustomJoinedNationData;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.sidemenu.search.SideViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.network.api.GetCustomJoinedNationLIst;
import net.sytador.common.views.BadgeView;
import net.sytador.common.views.UserNationSelectView;
import net.sytador.qlibrary.eventbus.EventBus;

/**
 * Side-menu header row: profile image and name, account shortcut buttons with unread and order
 * badges, and a selector for other joined nations. Subclasses decide how the drawer closes.
 */
public abstract class MainProfileHolder extends SideViewHolder implements View.OnClickListener {

    public static int VIEW_TYPE;
    private ImageView mProfileImageView;
    private TextView mProfileTitleView;
    private TextView mOtherQoo10TitleView;

    private BadgeView mQpostBadge;
    private BadgeView mOrderBadge;
    private Button mBtnPost, mBtnOrder, mBtnQaccount, mBtnMylist;
    private ImageView mBtnSetting, mBtnClose;
    private ImageView mLoadingAnimationView;
    private AnimationDrawable mLoadingAnim;
    private UserNationSelectView mNationSelectView;
    private GetCustomJoinedNationLIst mJoinedNationListReq;

    private int qpostCnt;
    private int orderCnt;

    private Drawable roundedDrawable;


    public MainProfileHolder(View itemView) {
        super(itemView);

        init();
    }

    private void init() {
        // Registers this holder for onEvent; the shown code never unregisters it, so the bus keeps
        // the holder alive after its view is gone.
        EventBus.getDefault().register(this);

        mProfileImageView = (ImageView) itemView.findViewById(R.id.profileImageView);
        mProfileTitleView = (TextView) itemView.findViewById(R.id.profileTitleView);
        mOtherQoo10TitleView = (TextView) itemView.findViewById(R.id.otherQoo10TitleView);

        mBtnPost = (Button) itemView.findViewById(R.id.side_menu_qpost);
        mBtnOrder = (Button) itemView.findViewById(R.id.side_menu_order);
        mBtnQaccount = (Button) itemView.findViewById(R.id.side_menu_qaccount);
        mBtnMylist = (Button) itemView.findViewById(R.id.side_menu_mylist);

        mBtnSetting = (ImageView) itemView.findViewById(R.id.main_side_btn_setting);
        mBtnClose = (ImageView) itemView.findViewById(R.id.main_side_btn_close);

        mQpostBadge = new BadgeView(itemView.getContext(), itemView.findViewById(R.id.side_qpost_count));
        mOrderBadge = new BadgeView(itemView.getContext(), itemView.findViewById(R.id.side_order_badge));

        mLoadingAnimationView = (ImageView) itemView.findViewById(R.id.loadingAnimationView);
        // When logged in, the spinner runs and both titles stay hidden until
        // setAccountQoo10LayoutState runs on a nation-list result.
        if (PreferenceLoginManager.getInstance(itemView.getContext()).isLogin()) {
            mLoadingAnimationView.setBackgroundResource(R.drawable.side_loading_anim);
            mLoadingAnim = (AnimationDrawable) mLoadingAnimationView.getBackground();
            mLoadingAnim.start();

            mProfileTitleView.setVisibility(View.INVISIBLE);
            mOtherQoo10TitleView.setVisibility(View.INVISIBLE);
        }

        // Runs after the logged-in branch, so for a logged-out user the nation title ends up GONE,
        // whatever the layout set.
        setLoginState();

        mProfileImageView.setOnClickListener(this);
        mProfileTitleView.setOnClickListener(this);
        mBtnPost.setOnClickListener(this);
        mBtnOrder.setOnClickListener(this);
        mBtnQaccount.setOnClickListener(this);
        mBtnMylist.setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        itemView.setOnClickListener(this);

        // The selector is shown first and then filled by a request that skips the cache, so it can
        // appear with the previous list until the new one arrives.
        mOtherQoo10TitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNationSelectView != null) {
                    mNationSelectView.show();
                }
                requestNewJoinedNationList();
            }
        });
        // Created after the click listener is set; the null check inside the listener covers a
        // click that comes before this line.
        mNationSelectView = new UserNationSelectView(itemView.getContext(), false);
        mJoinedNationListReq = GetCustomJoinedNationLIst.getInstance(itemView.getContext());
    }

    private void requestNewJoinedNationList() {
        if (mJoinedNationListReq != null) {
            mJoinedNationListReq.requestWithoutCache(new GetCustomJoinedNationLIst.OnCompleteListener() {
                @Override
                public void onComplete(UserCustomJoinedNationData data) {
                    setAccountQoo10LayoutState(data);
                }
            });
        }
    }

    public void requestJoinedNationList() {
        if (mJoinedNationListReq != null) {
            mJoinedNationListReq.request(new GetCustomJoinedNationLIst.OnCompleteListener() {
                @Override
                public void onComplete(UserCustomJoinedNationData data) {
                    setAccountQoo10LayoutState(data);
                }
            });
        }
    }

    /**
     * A result with at least one nation shows the nation title and passes the list to the
     * selector. A null or empty result hides that title. Both paths drop the spinner and show the
     * profile title.
     */
    private void setAccountQoo10LayoutState(UserCustomJoinedNationData resultData) {
        if (resultData != null && resultData.hasNationList()) {
            mOtherQoo10TitleView.setVisibility(View.VISIBLE);
            mLoadingAnimationView.setVisibility(View.GONE);
            mProfileTitleView.setVisibility(View.VISIBLE);
            // mLoadingAnim is only set when the user was logged in at construction.
            if (mLoadingAnim != null) {
                mLoadingAnim.stop();
            }

            mNationSelectView.bindListData(resultData.getNationList());
        } else {
            mLoadingAnimationView.setVisibility(View.GONE);
            mProfileTitleView.setVisibility(View.VISIBLE);
            mOtherQoo10TitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View v) {
        final LoginInfoData infoData = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginInfoValue();
        final String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
        // Taps on the row background are ignored; every other view closes the drawer first.
        if (v != itemView) {
            drawerClose();

            // The 250 ms delay lets the drawer begin closing before the next screen opens. The
            // Handler is bound to the looper of the thread that calls onClick.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    clickView(infoData, webServerUrl, v);
                }
            }, 250);
        }
    }

    private void clickView(LoginInfoData infoData, String webServerUrl, View v) {
        // A logged-in user goes to Qbox, reordered to the front if it is already open; anyone else
        // gets the login web page.
        if (v == mProfileImageView || v == mProfileTitleView) {
            if (infoData != null) {
                startActivity(QboxActivity.class, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else {
                String openUrl = CommApplication.sApplicationInfo.getLoginUrl();
                startWebActivity(openUrl);
            }
        } else if (v == mBtnPost) {
            String openUrl = webServerUrl + "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx";
            startWebActivity(openUrl);
        } else if (v == mBtnOrder) {
            String openUrl = webServerUrl + "/gmkt.inc/Mobile/My/Default.aspx";
            startWebActivity(openUrl);
        } else if (v == mBtnQaccount) {
            String openUrl = webServerUrl + "/gmkt.inc/Mobile/My/QAccount.aspx";
            startWebActivity(openUrl);
        } else if (v == mBtnMylist) {
            String openUrl = webServerUrl + "/gmkt.inc/Mobile/My/ViewToday.aspx";
            startWebActivity(openUrl);
        } else if (v == mBtnSetting) {
            startActivity(SettingActivity.class, -1);
        }
    }

    public abstract void drawerClose();

    /**
     * 로그인 상태에 따른 각종 display 상태 설정
     */
    public void setLoginState() {
        String auth_key = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginKeyValue();
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginInfoValue();
        // Treated as logged out when the auth key is null or empty, or when no login info is
        // stored.
        if (TextUtils.isEmpty(auth_key) || loginInfo == null) {
            mProfileImageView.setImageResource(R.drawable.left_img_profile_nolog);
            mProfileTitleView.setText(itemView.getContext().getString(R.string.sign_in));
            roundedDrawable = null;
            mOtherQoo10TitleView.setVisibility(View.GONE);
        } else {
            String imgPath = loginInfo.getProfileImgPath();
            String userName = loginInfo.getUserName();

            // A non-empty reviewer grade switches to the reviewer image and pen name. An empty
            // reviewer image leaves no image, so the default picture shows. An empty pen name
            // keeps the user name.
            String reviewerGrade = loginInfo.getReviewerGrade();
            if (!TextUtils.isEmpty(reviewerGrade)) {
                imgPath = TextUtils.isEmpty(loginInfo.getReviewerProfileImage()) ? null : loginInfo.getReviewerProfileImage();
                userName = TextUtils.isEmpty(loginInfo.getReviewerPanname()) ? userName : loginInfo.getReviewerPanname();
            }

            if (!TextUtils.isEmpty(imgPath)) {
                // Cleared so the new load builds a new rounded drawable. Until then, a failed or
                // cancelled load shows the default picture.
                roundedDrawable = null;
                CommApplication.getUniversalImageLoader().displayImage(imgPath, mProfileImageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (roundedDrawable == null) {
                            mProfileImageView.setImageResource(R.drawable.left_img_profile_default);
                        } else {
                            mProfileImageView.setImageDrawable(roundedDrawable);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (roundedDrawable == null) {
                            // The drawable is built only once per load cycle, with a 36 dp corner
                            // radius converted to pixels for the screen density.
                            roundedDrawable = new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, AppUtils.dipToPx(itemView.getContext(), 36), 0);
                        }
                        mProfileImageView.setImageDrawable(roundedDrawable);
                        mProfileImageView.setTag(imageUri);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (roundedDrawable == null) {
                            mProfileImageView.setImageResource(R.drawable.left_img_profile_default);
                        } else {
                            mProfileImageView.setImageDrawable(roundedDrawable);
                        }
                    }
                });
            } else {
                mProfileImageView.setImageResource(R.drawable.left_img_profile_default);
            }
            mProfileTitleView.setText(userName);
        }
    }

    public void onEvent(QshoppingEventObj event) {
        // Only the "Refresh_Login_info" event is handled. It redraws the profile and fetches a
        // fresh nation list.
        if (event.getmEventMethodName().equals("Refresh_Login_info")) {
            setLoginState();
            requestNewJoinedNationList();
        }
    }

    /**
     * The stored message count is the source. The badge is only restyled when it differs from the
     * last value shown, so the first call with a stored count of 0 does nothing.
     */
    private void setQpostCount() {
        if (qpostCnt != PreferenceManager.getInstance(itemView.getContext()).getQpostMessageCount()) {
            qpostCnt = PreferenceManager.getInstance(itemView.getContext()).getQpostMessageCount();

            if (qpostCnt > 0) {
                mQpostBadge.setBadgeBackgroundColor(Color.parseColor("#fdfdfd"));
                int marginH = AppUtils.dipToPx(itemView.getContext(), 22);
                mQpostBadge.setBadgeMargin(marginH, 0);
                mQpostBadge.setBadgePosition(2);
                mQpostBadge.setTextSize(11);
                mQpostBadge.setTextColor(Color.parseColor("#ec3038"));

                // Counts above 99 show as "99+" to keep the badge small.
                if (qpostCnt > 99) {
                    mQpostBadge.setText("99+");
                } else {
                    mQpostBadge.setText("" + qpostCnt);
                }

                mQpostBadge.show(true);
            } else {
                mQpostBadge.hide();
            }
        }
    }

    private void setOrderCount(int count) {
        // Skipped when the count is unchanged; the field starts at 0, so an initial count of 0
        // never calls hide().
        if (orderCnt != count) {
            orderCnt = count;

            if (orderCnt > 0) {
                mOrderBadge.setBadgeBackgroundColor(Color.parseColor("#fdfdfd"));
                int marginH = AppUtils.dipToPx(itemView.getContext(), 22);
                mOrderBadge.setBadgeMargin(marginH, 0);
                mOrderBadge.setBadgePosition(2);
                mOrderBadge.setTextSize(11);
                mOrderBadge.setTextColor(Color.parseColor("#ec3038"));

                if (orderCnt > 99) {
                    mOrderBadge.setText("99+");
                } else {
                    mOrderBadge.setText("" + orderCnt);
                }

                mOrderBadge.show(true);
            } else {
                mOrderBadge.hide();
            }
        }
    }

    /**
     * Fetches unread message and order counts. The stored last-read date sends only newer
     * messages.
     */
    public void requestApiForOrderCount() {
        final Context context = itemView.getContext();
        String authKey = PreferenceLoginManager.getInstance(context).getLoginKeyValue();
        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetMyItemCount3");

        // The last-read key is per user, e.g. "qpostLastReadDate_" followed by the user's email;
        // with no login info the bare key is used.
        String lastReadKey = "qpostLastReadDate";
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(context).getLoginInfoValue();
        if (loginInfo != null) {
            lastReadKey = lastReadKey + "_" + loginInfo.getUserEmail();
        }
        String lastReadDate = PreferenceManager.getInstance(context).getString(lastReadKey);
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("auth_key", authKey);
        // Sends "MAIN" only when the holder's context is the main shopping activity.
        jObject.insert("call_from", context instanceof ShoppingMainActivity ? "MAIN" : "");
        jObject.insert("last_read_date", lastReadDate);

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(MyItemCountData.class, openApiURL, jObject, new GsonResponseListener<MyItemCountData>(context) {
            @Override
            public void onResult(MyItemCountData data) {
                // A response that flags a notice leaves both badges as they are.
                if (data != null && !data.isExistNotice()) {
                    int qpostCount = data.getMessageCount();
                    int orderCount = data.getShoppingCount();

                    // Must be stored before setQpostCount, which reads the count back from
                    // preferences.
                    PreferenceManager.getInstance(context).setQpostMessageCount(qpostCount);

                    setOrderCount(orderCount);
                    setQpostCount();
                }
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(context);
            }
        });

        // Tagged with this holder so the queue can cancel these requests by tag.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }
}
