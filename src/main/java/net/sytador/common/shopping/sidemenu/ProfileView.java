/*
 * Profile block shown at the top of the side menus: a picture, a name, a reviewer badge, a link
 * text and a first row whose title and action can be changed. setLoginState reads the stored login
 * key and login info and switches between a guest look and a signed-in look, loading the picture
 * asynchronously and drawing it rounded. Taps on the picture, the name and the link text all go to
 * onClick, which picks a destination from the same stored login info. While attached to a window
 * the view is registered on EventBus, and it runs setLoginState again when a "Refresh_Login_info"
 * event arrives.
 */
package net.sytador.common.shopping.sidemenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.eventbus.EventBus;

public class ProfileView extends LinearLayout implements View.OnClickListener {

    private ImageView mProfileImageView;
    private TextView mProfileTitleView;

    private RelativeLayout mFirstRowLayout;
    private TextView mFirstRowText;
    private TextView mGotoLinkText;
    private ImageView mReViewerBadge;

    /**
     * Last rounded picture built; it is reused while the loaded uri matches the uri stored in the
     * picture view's tag.
     */
    private Drawable roundedDrawable;

    public ProfileView(Context context) {
        super(context);

        init();
    }

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached to a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the super call, mirroring the registration after super in
        // onAttachedToWindow, so a detached view receives no events.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_sidemenu_profile, this, true);

        mProfileImageView = findViewById(R.id.profileImageView);
        mProfileTitleView = findViewById(R.id.profileTitleView);

        mFirstRowLayout = findViewById(R.id.firstRowLayout);
        mFirstRowText = findViewById(R.id.firstRowText);
        mReViewerBadge = findViewById(R.id.badge);
        mGotoLinkText = findViewById(R.id.gotoPage);

        // Default first-row action; setFirstRowTitleWithClickListener replaces it.
        mFirstRowLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent categoryIntent = new Intent(getContext(), CategoryActivity.class);
                getContext().startActivity(categoryIntent);
            }
        });

        // These three views share onClick below, which tells them apart by comparing view
        // identity.
        mProfileImageView.setOnClickListener(this);
        mProfileTitleView.setOnClickListener(this);
        mGotoLinkText.setOnClickListener(this);

        //배너등을 눌렀을때 아무 이벤트가 없도록 추가 함.
        findViewById(R.id.profile_total_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The destination depends on the stored login info. With none, any tap opens the login
        // page. With reviewer grade S, P or N, any tap opens the profile page. With any other
        // grade, picture or name taps open QboxActivity and link taps open the profile page.
        LoginInfoData infoData = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();

        // Builds the site address from the application info and always uses https.
        String webServerUrl = "https://" + CommApplication.sApplicationInfo.getSiteUrl();

        String openUrl;

        if (infoData != null) {
            // The constants are on the left of equals, so a null grade falls through to the else
            // branch instead of throwing.
            if ("S".equals(infoData.getReviewerGrade()) || "P".equals(infoData.getReviewerGrade()) || "N".equals(infoData.getReviewerGrade())) {
                openUrl = webServerUrl + "/gmkt.inc.event/ShoppingTalk/Sub/Profile.aspx";
            } else {
                if (v == mProfileImageView || v == mProfileTitleView) {
                    Intent qboxIntent = new Intent(getContext(), QboxActivity.class);
                    getContext().startActivity(qboxIntent);
                    // Returns early so that no web page is opened as well.
                    return;
                } else {
                    openUrl = webServerUrl + "/gmkt.inc.event/ShoppingTalk/Sub/Profile.aspx";
                }
            }
        } else {
            // Reached only when no login info is stored, whichever of the three views was tapped.
            openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Login.aspx?ReturnUrl=close&noback=Y";
        }

        startWebActivity(openUrl);
    }

    /**
     * 첫 번째 행의 타이틀과 클릭 리스너를 설정
     * @param title 메뉴 타이틀 명
     * @param clickListener 첫 번째 행 클릭 시 실행할 리스너
     */
    public void setFirstRowTitleWithClickListener(String title, OnClickListener clickListener) {
        mFirstRowText.setText(title);
        mFirstRowLayout.setOnClickListener(clickListener);
    }

    /**
     * Same as the String overload, but takes a string resource id.
     */
    public void setFirstRowTitleWithClickListener(int title, OnClickListener clickListener) {
        mFirstRowText.setText(title);
        mFirstRowLayout.setOnClickListener(clickListener);
    }

    /**
     * The signed-in look needs both a non-empty login key and stored login info; if either is
     * missing, the guest look is shown.
     */
    public void setLoginState() {
        String auth_key = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();

        if (!TextUtils.isEmpty(auth_key) && loginInfo != null) {
            mGotoLinkText.setVisibility(View.VISIBLE);

            String imgPath = loginInfo.getProfileImgPath();
            String userName = loginInfo.getUserName();
            String reviewerGrade = loginInfo.getReviewerGrade();

            //리뷰어 등급이 없으면 가입 안내 문구가 노출됨
            if (TextUtils.isEmpty(reviewerGrade)) {
                mGotoLinkText.setText(getResources().getString(R.string.profile_join));
            }

            //프로필에 필요한 데이터들 삽입
            else {
                mGotoLinkText.setText(getResources().getString(R.string.profile_msg));
                // For reviewers, the reviewer profile image and getReviewerPanname value replace
                // the account picture and user name when they are non-empty.
                if (!TextUtils.isEmpty(loginInfo.getReviewerProfileImage()))
                    imgPath = loginInfo.getReviewerProfileImage();
                if (!TextUtils.isEmpty(loginInfo.getReviewerPanname()))
                    userName = loginInfo.getReviewerPanname();

                // A non-empty grade other than S, P or N leaves the badge image as it was.
                if ("S".equals(reviewerGrade)) {
                    mReViewerBadge.setImageResource(R.drawable.icon_side_seller);
                } else if ("P".equals(reviewerGrade)) {
                    mReViewerBadge.setImageResource(R.drawable.icon_side_pwreviewer);
                } else if ("N".equals(reviewerGrade)) {
                    mReViewerBadge.setImageResource(R.drawable.icon_side_reviewer);
                }
            }

            if (!TextUtils.isEmpty(imgPath)) {
                // Loaded without a target view; the listener puts the result on the background of
                // the picture view.
                CommApplication.getUniversalImageLoader().loadImage(imgPath, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // On failure, as on cancel, the default picture replaces whatever
                                // was shown.
                                mProfileImageView.setBackgroundResource(R.drawable.shopping_icon_profile_default);
                            }

                            @SuppressWarnings("deprecation")
                            @SuppressLint("NewApi")
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The rounded drawable is rebuilt whenever the image uri differs
                                // from the one last shown.
                                if (roundedDrawable == null || !imageUri.equals(mProfileImageView.getTag())) {
                                    // Corner radius is 36dp with margin 0. A uri different from
                                    // the tag rebuilds the drawable, while the same uri reuses the
                                    // one built before.
                                    roundedDrawable = new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, AppUtils.dipToPx(getContext(), 36), 0);
                                }

                                // Levels above JELLY_BEAN use setBackground, and the rest use the
                                // deprecated setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                    mProfileImageView.setBackground(roundedDrawable);
                                } else {
                                    mProfileImageView.setBackgroundDrawable(roundedDrawable);
                                }

                                // The tag records the uri now shown, so the next load of the same
                                // uri can reuse roundedDrawable.
                                mProfileImageView.setTag(imageUri);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                mProfileImageView.setBackgroundResource(R.drawable.shopping_icon_profile_default);
                            }
                        });
            } else {
                // Signed in with an empty picture path, the default picture is shown.
                mProfileImageView.setBackgroundResource(R.drawable.shopping_icon_profile_default);
            }

            //닉네임 set!
            mProfileTitleView.setText(userName);
        } else {
            //비로그인 상태
            mProfileImageView.setBackgroundResource(R.drawable.shopping_icon_profile_guest);
            mProfileTitleView.setText(getContext().getString(R.string.sign_in));

            // Resource id 0 clears the badge image, and the link text is hidden for guests.
            mReViewerBadge.setImageResource(0);
            mGotoLinkText.setVisibility(View.GONE);
        }
    }

    /**
     * Handles QshoppingEventObj events; only the method name "Refresh_Login_info" redraws the
     * block.
     */
    public void onEvent(QshoppingEventObj event) {
        if (event.getmEventMethodName().equals("Refresh_Login_info"))
            setLoginState();
    }

    private void startWebActivity(String url) {
        // Opens the given url in ShoppingWebActivity, passed in the "url" extra.
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }

}
