/*
 * Binds a profile header row inside a RecyclerView. When a user is logged in it shows their name,
 * grade badge, qPrime label, message badge, four counters and a profile picture; otherwise it
 * shows a sign-in prompt. The constructor looks up the views and registers this holder as the
 * click listener. When the user is logged in, it also starts a loading animation and fires the
 * joined-nation request, whose callback hides the loader and picks one of two alternative layouts.
 * bindData repeats that request and fills the views from values stored by PreferenceLoginManager
 * and PreferenceManager. onClick turns each tapped view into a URL for the subclass's
 * startWebActivity.
 */
package net.sytador.common.shopping.qbox.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
import net.sytador.common.jsonentity.UserCustomJoinedNationData;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.qbox.QBoxAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.api.GetCustomJoinedNationLIst;
import net.sytador.common.views.SettingCurrencyDialog;
import net.sytador.common.views.SettingLanguageSelectView;
import net.sytador.common.views.UserNationSelectView;

/**
 * Subclasses supply only startWebActivity, which receives every URL built in onClick. This one
 * listener instance serves the whole item and most child views; the settings button and the
 * language and currency rows have their own listeners.
 */
public abstract class QboxProfileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Context handed in by the creator. It is used for resources, the preference managers, the
     * dialogs and starting the main activity, while several bindData calls use
     * itemView.getContext() instead.
     */
    private Context mContext;

    // profile
    private ImageView profileImage;
    private ImageButton setting;
    private Button qPostMessage;
    private TextView name;
    private TextView grade;
    private TextView qPrime;
    /**
     * Each of these three mirrors the view declared above it. setNameText, setUserGrade and
     * setPrimeUser write both copies identically, and onClick treats either copy the same.
     */
    private TextView name2;
    private TextView grade2;
    private TextView qPrime2;
    private LinearLayout countLayout;
    /**
     * The four counter cells share one inner layout with ids qbox_count_title and qbox_count_num,
     * so the constructor looks those ids up inside each cell rather than on the whole item.
     */
    private RelativeLayout qstampLayout, couponLayout, qpointLayout, qmoneyLayout;
    private ImageView mLoadingAnimationView;

    private TextView qaccountTitle;

    /**
     * Placeholder picture id, assigned in bindData before an image load starts and read later by
     * the loader's callbacks.
     */
    private int profileDefaultDrawableId;
    /**
     * After setOtherQoo10LoginServiceLayout runs, exactly one of these two is visible: the second
     * when the nation list is present, the first otherwise.
     */
    private LinearLayout duplicateLayout1, duplicateLayout2;

    private TextView qstampCount;
    private TextView couponCount;
    private TextView qpointCount;
    private TextView qmoneyCount;
    private TextView msgBadge;

    private TextView currencyData;
    private TextView mOtherQoo10ServiceText;
    private UserNationSelectView mNationSelectView;
    /**
     * Shared instance from getInstance. The constructor, the text's click listener and bindData
     * all issue requests through it.
     */
    private GetCustomJoinedNationLIst mJoinedNationListReq;

    /**
     * Set only when the user was logged in at construction, so it stays null otherwise and is
     * null-checked before stop().
     */
    private AnimationDrawable mLoadingAnim;


    public QboxProfileHolder(View view, Context context) {
        super(view);
        mContext = context;

        profileImage = (ImageView) view.findViewById(R.id.qbox_profile_image);

        setting = (ImageButton) view.findViewById(R.id.qbox_profile_setting);
        qPostMessage = (Button) view.findViewById(R.id.qbox_profile_msg_btn);

        name = (TextView) view.findViewById(R.id.qbox_profile_name);
        grade = (TextView) view.findViewById(R.id.qbox_profile_grade);
        qPrime = (TextView) view.findViewById(R.id.qbox_profile_qprime);

        name2 = (TextView) view.findViewById(R.id.qbox_profile_name2);
        grade2 = (TextView) view.findViewById(R.id.qbox_profile_grade2);
        qPrime2 = (TextView) view.findViewById(R.id.qbox_profile_qprime2);


        countLayout = (LinearLayout) view.findViewById(R.id.qbox_count_table);

        qstampLayout = (RelativeLayout) view.findViewById(R.id.qbox_qstamp_layout);
        couponLayout = (RelativeLayout) view.findViewById(R.id.qbox_coupon_layout);
        qpointLayout = (RelativeLayout) view.findViewById(R.id.qbox_qpoint_layout);
        qmoneyLayout = (RelativeLayout) view.findViewById(R.id.qbox_qmoney_layout);
        mLoadingAnimationView = (ImageView) view.findViewById(R.id.loadingAnimationView);

        ((TextView) qstampLayout.findViewById(R.id.qbox_count_title)).setText(R.string.qstamp);
        ((TextView) couponLayout.findViewById(R.id.qbox_count_title)).setText(R.string.qbox_coupon);
        ((TextView) qpointLayout.findViewById(R.id.qbox_count_title)).setText(R.string.qpoint);
        ((TextView) qmoneyLayout.findViewById(R.id.qbox_count_title)).setText(R.string.qbox_qaccount);

        // Same TextView whose text was set just above; bindData later hangs the account on/off
        // image under it.
        qaccountTitle = (TextView) qmoneyLayout.findViewById(R.id.qbox_count_title);

        duplicateLayout1 = (LinearLayout) view.findViewById(R.id.duplicateLayout1);
        duplicateLayout2 = (LinearLayout) view.findViewById(R.id.duplicateLayout2);

        qstampCount = (TextView) qstampLayout.findViewById(R.id.qbox_count_num);
        couponCount = (TextView) couponLayout.findViewById(R.id.qbox_count_num);
        qpointCount = (TextView) qpointLayout.findViewById(R.id.qbox_count_num);
        qmoneyCount = (TextView) qmoneyLayout.findViewById(R.id.qbox_count_num);
        msgBadge = (TextView) view.findViewById(R.id.qbox_profile_msg_badge);

        LinearLayout settingLayout = (LinearLayout) view.findViewById(R.id.qbox_setting_table);
        // The language and currency rows are shown only when the package name is exactly
        // "net.sytador.shopping.hub"; in every other package they stay GONE and their click
        // listeners are never set.
        if (view.getContext().getPackageName().equals("net.sytador.shopping.hub")) {
            settingLayout.setVisibility(View.VISIBLE);

            showLanguage();
            showCurrency();
        } else {
            settingLayout.setVisibility(View.GONE);
        }

        // Registering the whole item lets onClick receive itemView itself, which it ignores when
        // logged in and sends to the login URL when logged out.
        view.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        name.setOnClickListener(this);
        grade.setOnClickListener(this);
        qPrime.setOnClickListener(this);
        name2.setOnClickListener(this);
        grade2.setOnClickListener(this);
        qPrime2.setOnClickListener(this);
        qPostMessage.setOnClickListener(this);

        qstampLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        qpointLayout.setOnClickListener(this);
        qmoneyLayout.setOnClickListener(this);

        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the view's context is not an
        // Activity.
        setting.setOnClickListener(v -> {
            Intent intent = new Intent(view.getContext(), SettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        });

        mOtherQoo10ServiceText = (TextView) view.findViewById(R.id.otherQoo10TitleView);

        mJoinedNationListReq = GetCustomJoinedNationLIst.getInstance(mContext);

        // Login is checked once here. A holder built while logged out never gets the animation or
        // the click listener on the other-service text, though bindData still issues the nation
        // request later.
        if (PreferenceLoginManager.getInstance(mContext).isLogin()) {
            // The background is cast straight to AnimationDrawable, so qbox_loading_anim must
            // inflate to an animation list or this line throws ClassCastException.
            mLoadingAnimationView.setBackgroundResource(R.drawable.qbox_loading_anim);
            mLoadingAnim = (AnimationDrawable) mLoadingAnimationView.getBackground();
            mLoadingAnim.start();

            // A tap shows the selector at once, creating it on first use, then refreshes its list.
            // A null result leaves whatever list was bound before.
            mOtherQoo10ServiceText.setOnClickListener(v -> {
                if (mNationSelectView == null) {
                    mNationSelectView = new UserNationSelectView(mContext, true);
                }
                mNationSelectView.show();

                if (mJoinedNationListReq != null) {
                    mJoinedNationListReq.request(result -> {
                        if (result != null) {
                            mNationSelectView.bindListData(result.getNationList());
                        }
                    });
                }
            });

            // First request ends the loading state through setOtherQoo10LoginServiceLayout. When a
            // list exists it prebuilds and fills the selector, so a later tap shows data before
            // its own request returns.
            mJoinedNationListReq.request(result -> {
                if (result != null) {
                    setOtherQoo10LoginServiceLayout(result.hasNationList());
                    if (result.hasNationList()) {
                        if (mNationSelectView == null) {
                            mNationSelectView = new UserNationSelectView(mContext, true);
                        }
                        mNationSelectView.bindListData(result.getNationList());
                    }
                } else {
                    setOtherQoo10LoginServiceLayout(false);
                }
            });
        } else {
            setOtherQoo10LoginServiceLayout(false);
        }
    }

    /**
     * Stops the animation and hides the loader on every call, then swaps the two layouts. true
     * shows duplicateLayout2 and false shows duplicateLayout1. A null request result and the
     * logged-out case both come here as false, so repeated calls simply reapply the same
     * visibilities.
     */
    public void setOtherQoo10LoginServiceLayout(boolean isVerify) {
        if (mLoadingAnim != null) {
            mLoadingAnim.stop();
        }
        mLoadingAnimationView.setVisibility(View.GONE);
        if (isVerify) {
            duplicateLayout1.setVisibility(View.GONE);
            duplicateLayout2.setVisibility(View.VISIBLE);
        } else {
            duplicateLayout1.setVisibility(View.VISIBLE);
            duplicateLayout2.setVisibility(View.GONE);
        }
    }

    private boolean isLoginState() {
        return PreferenceLoginManager.getInstance(mContext).isLogin();
    }

    /**
     * Runs on each bind. It refreshes the layout choice through a new nation request, then fills
     * every profile view from stored preferences, or resets them all when logged out.
     */
    public void bindData(boolean isCountAsyncTaskMemberQboxCountFinish) {
        if (mJoinedNationListReq != null) {
            mJoinedNationListReq.request(result -> {
                if (result != null) {
                    boolean hasOtherAccount = result.hasNationList();
                    setOtherQoo10LoginServiceLayout(hasOtherAccount);
                } else {
                    setOtherQoo10LoginServiceLayout(false);
                }
            });
        }

        if (isLoginState()) {
            LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginInfoValue();

            String loginKeyValue = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginKeyValue();
            String qboxLoginKey = PreferenceManager.getInstance(itemView.getContext()).getQboxLoginValue();
            // A non-empty login key that differs from the stored Qbox key marks a new session. The
            // key is saved and the static picture cache is dropped so the next picture is fetched
            // again. Example: stored "A", current "B" gives stored "B" and a null cache. An empty
            // current key changes nothing.
            if (!TextUtils.isEmpty(loginKeyValue) && !loginKeyValue.equals(qboxLoginKey)) {
                PreferenceManager.getInstance(itemView.getContext()).setQboxLoginValue(loginKeyValue);
                QBoxAdapter.profileDrawable = null;
            }

            PreferenceManager.getInstance(itemView.getContext()).getSelectedTimeSaleGdNo();

            countLayout.setVisibility(View.VISIBLE);

            String imgPath = loginInfoData.getProfileImgPath();
            String labelName;
            // The display label falls back to the email when the user name is empty.
            if (!TextUtils.isEmpty(loginInfoData.getUserName())) {
                labelName = loginInfoData.getUserName();
            } else {
                labelName = loginInfoData.getUserEmail();
            }

            String reviewerGrade = loginInfoData.getReviewerGrade();
            String userGrade = loginInfoData.getUserGrade();
            profileDefaultDrawableId = R.drawable.qbox_profile_noimg;
            // A non-empty reviewer grade switches to reviewer data. The reviewer image replaces
            // the path, and an empty reviewer image sets it to null so the placeholder is shown.
            // getReviewerPanname overrides the label only when it is non-empty.
            if (!TextUtils.isEmpty(reviewerGrade)) {
                if (!TextUtils.isEmpty(loginInfoData.getReviewerProfileImage())) {
                    imgPath = loginInfoData.getReviewerProfileImage();
                } else {
                    imgPath = null;
                }
                if (!TextUtils.isEmpty(loginInfoData.getReviewerPanname())) {
                    labelName = loginInfoData.getReviewerPanname();
                }
            }

            setNameText(labelName);
            // The returned icon id, or 0, tells setPrimeUser which padding to give the qPrime
            // labels.
            int tagImage = setUserGrade(userGrade);
            setPrimeUser(loginInfoData.isPrimeClubUser(), tagImage);

            qPostMessage.setVisibility(View.VISIBLE);
            int msgCount = PreferenceManager.getInstance(itemView.getContext()).getQpostMessageCount();
            // A count of 0 or less hides the badge, 1 to 99 shows the number, and anything larger
            // shows "99+"; for example, 150 becomes "99+".
            if (msgCount > 0) {
                msgBadge.setVisibility(View.VISIBLE);
                msgBadge.setText(msgCount > 99 ? "99+" : Integer.toString(msgCount));
            } else {
                msgBadge.setVisibility(View.GONE);
            }


            // Stored as one comma-separated string whose first three fields are parsed as ints and
            // grouped in the default locale. For example, "1200,3,45" shows "1,200", "3" and "45".
            // Fewer than three fields or a non-numeric field throws, and an empty value leaves the
            // old counter text.
            String profileCount = PreferenceManager.getInstance(itemView.getContext()).getString("QboxProfileCount");
            if (!TextUtils.isEmpty(profileCount)) {
                String[] counts = profileCount.split(",");
                qstampCount.setText(String.format("%,d", Integer.parseInt(counts[0])));
                couponCount.setText(String.format("%,d", Integer.parseInt(counts[1])));
                qpointCount.setText(String.format("%,d", Integer.parseInt(counts[2])));
            }

            // Both branches hide the account count; only the image under the title differs, the
            // "on" image for "Y" and the "off" image for anything else.
            if (PreferenceManager.getInstance(itemView.getContext()).getString("QboxExistBalace").equals("Y")) {

                qmoneyCount.setVisibility(View.GONE);

                qaccountTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_on);
                qaccountTitle.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.qbox_account_image_padding));
            } else {
                qmoneyCount.setVisibility(View.GONE);

                ((TextView) qmoneyLayout.findViewById(R.id.qbox_count_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_off);

                qaccountTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_off);
                qaccountTitle.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.qbox_account_image_padding));
            }

            // Order: the static cached drawable shared by all holders, then a fresh load of
            // imgPath, then the placeholder when there is no path.
            if (QBoxAdapter.profileDrawable != null) {
                profileImage.setImageDrawable(QBoxAdapter.profileDrawable);
            } else if (!TextUtils.isEmpty(imgPath)) {
                // loadImage is not bound to profileImage, so the listener sets the picture itself
                // in every callback.
                CommApplication.getUniversalImageLoader().loadImage(imgPath, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Shows the placeholder while the image is being fetched.
                        profileImage.setImageResource(profileDefaultDrawableId);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // If another load filled the cache meanwhile, that picture is kept;
                        // otherwise the placeholder is shown. The cancel callback below follows
                        // the same rule.
                        if (QBoxAdapter.profileDrawable == null)
                            profileImage.setImageResource(profileDefaultDrawableId);
                        else
                            profileImage.setImageDrawable(QBoxAdapter.profileDrawable);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The first completed load wins. It wraps the bitmap in a rounded drawable
                        // with a 36dp corner radius converted to pixels and no margin, caches it
                        // statically and shows it. Later completions leave the cache and the
                        // picture as they are but still tag the view with the URI.
                        if (loadedImage != null) {
                            if (QBoxAdapter.profileDrawable == null) {
                                QBoxAdapter.profileDrawable = new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, AppUtils.dipToPx(itemView.getContext(), 36), 0);
                                profileImage.setImageDrawable(QBoxAdapter.profileDrawable);
                            }
                            profileImage.setTag(imageUri);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (QBoxAdapter.profileDrawable == null)
                            profileImage.setImageResource(profileDefaultDrawableId);
                        else
                            profileImage.setImageDrawable(QBoxAdapter.profileDrawable);
                    }
                });
            } else {
                profileImage.setImageResource(profileDefaultDrawableId);
            }
        } else {
            // Logged-out state: sign-in text, badges and counters hidden, default picture.
            // Clearing the static cache makes the next login load its own picture.
            setNameText(R.string.sign_in_msg);
            grade.setVisibility(View.GONE);
            grade2.setVisibility(View.GONE);

            qPrime.setVisibility(View.GONE);
            qPrime2.setVisibility(View.GONE);
            qPostMessage.setVisibility(View.GONE);
            msgBadge.setVisibility(View.GONE);
            profileImage.setImageResource(R.drawable.qbox_profile_default);
            countLayout.setVisibility(View.GONE);
            QBoxAdapter.profileDrawable = null;
        }
    }

    /**
     * Shows or hides both qPrime labels. When visible, the left padding is 18dp when the grade has
     * an icon (tagImage > 0) and 0 when it has none.
     */
    private void setPrimeUser(boolean isQprimeClubUser, int tagImage) {
        if (isQprimeClubUser) {
            qPrime.setVisibility(View.VISIBLE);
            qPrime2.setVisibility(View.VISIBLE);

            if (tagImage > 0) {
                qPrime.setPadding(AppUtils.dipToPx(itemView.getContext(), 18), qPrime.getPaddingTop(), qPrime.getPaddingBottom(), qPrime.getPaddingBottom());
                qPrime2.setPadding(AppUtils.dipToPx(itemView.getContext(), 18), qPrime2.getPaddingTop(), qPrime2.getPaddingBottom(), qPrime2.getPaddingBottom());
            } else {
                qPrime.setPadding(0, qPrime.getPaddingTop(), qPrime.getPaddingBottom(), qPrime.getPaddingBottom());
                qPrime2.setPadding(0, qPrime2.getPaddingTop(), qPrime2.getPaddingBottom(), qPrime2.getPaddingBottom());
            }
        } else {
            qPrime.setVisibility(View.GONE);
            qPrime2.setVisibility(View.GONE);
        }
    }

    /**
     * Maps grade codes: V1 to gold, V2 to VIP and R1 to silver, each with icon and text. N1 gets
     * text only. Any other code, null included, gets neither. Returns the icon id or 0; for
     * example, "N1" returns 0, so qPrime gets zero left padding.
     */
    private int setUserGrade(String userGrade) {
        int tagImage = 0;
        int gradeValue = 0;
        if ("V1".equals(userGrade)) {
            tagImage = R.drawable.qbox_profile_levelicon_gold;
            gradeValue = R.string.user_gold;
        } else if ("V2".equals(userGrade)) {
            tagImage = R.drawable.qbox_profile_levelicon_vip;
            gradeValue = R.string.user_vip;
        } else if ("R1".equals(userGrade)) {
            tagImage = R.drawable.qbox_profile_levelicon_silver;
            gradeValue = R.string.user_silver;
        } else if ("N1".equals(userGrade)) {
            gradeValue = R.string.user_green;
        }

        // Passing 0 clears an earlier left drawable, so rebinding from V1 to N1 removes the gold
        // icon.
        grade.setCompoundDrawablesWithIntrinsicBounds(tagImage, 0, 0, 0);
        grade2.setCompoundDrawablesWithIntrinsicBounds(tagImage, 0, 0, 0);

        // An unknown grade uses INVISIBLE rather than GONE, so the badge's space stays in the
        // layout.
        if (gradeValue > 0) {
            grade.setVisibility(View.VISIBLE);
            grade2.setVisibility(View.VISIBLE);

            grade.setText(gradeValue);
            grade2.setText(gradeValue);
        } else {
            grade.setText("");
            grade2.setText("");

            grade.setVisibility(View.INVISIBLE);
            grade2.setVisibility(View.INVISIBLE);
        }
        return tagImage;
    }

    /**
     * Resolves the string resource through mContext, then follows the String path below.
     */
    private void setNameText(int res) {
        setNameText(mContext.getResources().getString(res));
    }

    private void setNameText(String labelName) {
        name.setVisibility(View.VISIBLE);
        name.setText(labelName);

        name2.setVisibility(View.VISIBLE);
        name2.setText(labelName);
    }

    @Override
    public void onClick(View v) {
        // The URL defaults to the login page, so while logged out every tap, the item itself
        // included, leads there.
        String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
        String url = CommApplication.sApplicationInfo.getLoginUrl();

        boolean isLogin = PreferenceLoginManager.getInstance(mContext).isLogin();
        // Views are matched by identity. Grade, qPrime, messages and profile use the web site
        // base, while the four counters use the SSL base.
        if (isLogin) {
            if (v == grade || v == grade2) {
                url = webServerUrl + "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
            } else if (v == qPrime || v == qPrime2) {
                url = webServerUrl + "/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx";
            } else if (v == qPostMessage) {
                url = webServerUrl + "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx";
            } else if (v == qmoneyLayout) {
                url = CommApplication.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/MY/QAccount.aspx";
            } else if (v == couponLayout) {
                url = CommApplication.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx";
            } else if (v == qstampLayout) {
                url = CommApplication.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/GBank/GStampIssueList.aspx";
            } else if (v == qpointLayout) {
                url = CommApplication.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/GBank/GMileageList.aspx";
            } else if (v == profileImage || v == name || v == name2) {
                url = webServerUrl + "/profile";
            } else if (v == itemView) {
                return;
            }
        }
        startWebActivity(url);
    }

    /**
     * Receives every URL from onClick and decides how the page is opened.
     */
    public abstract void startWebActivity(String url);


    /**
     * The language dialog is built once per holder at construction, and the row shows the language
     * it reports at that time.
     */
    private void showLanguage() {
        LinearLayout language = (LinearLayout) itemView.findViewById(R.id.qbox_language);
        TextView languageTitle = (TextView) itemView.findViewById(R.id.qbox_language_title);
        TextView languageData = (TextView) itemView.findViewById(R.id.qbox_language_data);

        final SettingLanguageSelectView languageDialog = new SettingLanguageSelectView(mContext);

        languageTitle.setText(R.string.setting_language);
        languageData.setText(languageDialog.getLanguageType());

        language.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                languageDialog.show();
            }
        });
    }

    /**
     * Kept in a field so the dismiss listener can compare the row's text with the newly chosen
     * code.
     */
    private void showCurrency() {
        LinearLayout currency = (LinearLayout) itemView.findViewById(R.id.qbox_currency);
        TextView currencyTitle = (TextView) itemView.findViewById(R.id.qbox_currency_title);
        currencyData = (TextView) itemView.findViewById(R.id.qbox_currency_data);

        String selectedCurrencyCode = CommApplication.sApplicationInfo.getCurrencyCode();

        currencyTitle.setText(R.string.setting_currency);
        currencyData.setText(selectedCurrencyCode);

        final SettingCurrencyDialog currencyDialog = new SettingCurrencyDialog(mContext);

        currency.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The dialog opens 100 ms after the tap, on a Handler tied to the looper of the
                // click's thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        currencyDialog.show();

                        // Set again on each show, which replaces the previous dismiss listener on
                        // the same dialog.
                        currencyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // Only a changed code acts. For example, if the row shows "USD"
                                // and "JPY" is now stored, the row becomes "JPY" and the main
                                // screen is restarted; choosing the same code does nothing.
                                String selectedCurrencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
                                if (!selectedCurrencyCode.equals(currencyData.getText().toString())) {
                                    currencyData.setText(selectedCurrencyCode);
                                    moveMainActivity();
                                }
                            }
                        });
                    }
                }, 100);
            }
        });
    }

    private void moveMainActivity() {
        Intent mainIntent = new Intent(mContext, ShoppingMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing ShoppingMainActivity
        // in the task and hands this intent to that instance instead of creating a new one.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(mainIntent);
    }

}
