/*
 * Builds the shopping home header. It has a sign-in or welcome line with grade and prime-club
 * icons, a search field that only launches search screens, a category button, and a hot-keyword
 * toggle that opens a popup list. setLoginState drives the login display and also runs when an
 * EventBus refresh event arrives; the view is registered with EventBus while attached. setData
 * stores the keyword data and starts a Handler loop that writes one hot keyword into the search
 * field every three seconds, and stopKeyword and playKeyword pause and resume that loop around the
 * popup. The hosting Context must be an Activity, since several methods cast it.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.eventbus.EventBus;

public class HomeHeaderView extends RelativeLayout implements View.OnClickListener {

    /**
     * Delay in milliseconds between two rotated keywords in the search field.
     */
    private final static int KEY_WAIT_TIME = 3000;

    private ImageButton mLogo;
    private ImageButton mLeftMenu;

    private Button mSearchBtn;
    private Button mSearchCateBtn;
    private EditText mSearchEdit;

    private TextView mSignText;
    private TextView mUserInfoText;

    private ImageButton mGradeIcon;
    private ImageButton mQprimeIcon;

    /**
     * Created once, on the first setData call that has a non-empty popular list; the what value of
     * each message is an index into mHotList.
     */
    private Handler mKeywordHandler;
    private ArrayList<ShoppingHomeDataList.KeywordData> mHotList;
    private HotKeywordListView mKeywordListView;

    private ShoppingHomeDataList.HotPopularKeyword mKeywordData;

    /**
     * Index of the keyword the rotation showed last; playKeyword restarts from it.
     */
    private int rank;

    /**
     * Guards against a double registration, since init registers and onAttachedToWindow runs
     * afterwards.
     */
    private boolean mEventRegistered;

    /** 로그인 세팅에 사용 */
    private boolean isLogin;

    public HomeHeaderView(Context context) {
        super(context);
        init();
    }

    public HomeHeaderView(Context context, AttributeSet ats) {
        super(context, ats);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_home_header, this, true);
        // Registering here means the view receives events before it is attached; the flag lets the
        // first onAttachedToWindow skip a second register.
        EventBus.getDefault().register(this);
        mEventRegistered = true;

        mLogo = (ImageButton) findViewById(R.id.qoo10_logo);

        mGradeIcon = (ImageButton) findViewById(R.id.user_grade_icon);
        mQprimeIcon = (ImageButton) findViewById(R.id.user_qprime_icon);

        mSignText = (TextView) findViewById(R.id.sign_text);
        mSignText.setText(getContext().getString(R.string.sign_in) + " / " + getContext().getString(R.string.sign_in_register));

        mUserInfoText = (TextView) findViewById(R.id.user_info_text);

        mSignText.setOnClickListener(this);
        mUserInfoText.setOnClickListener(this);
        mGradeIcon.setOnClickListener(this);
        mQprimeIcon.setOnClickListener(this);

        mLeftMenu = (ImageButton) findViewById(R.id.home_left_menu_button);

        mSearchEdit = (EditText) findViewById(R.id.search_input_edit);
        // With no input type the soft keyboard does not open, so the field only displays text and
        // launches search.
        mSearchEdit.setInputType(InputType.TYPE_NULL);
        mSearchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus is dropped at once so that the next tap gains focus again and fires
                    // this listener once more.
                    mSearchEdit.clearFocus();
                    String keyword = ((TextView) v).getText().toString();
                    // Rotated text has the form rank, five spaces, keyword, so skipping six
                    // characters leaves the keyword: "3     shoes" gives "shoes". For rank 10 the
                    // seventh character is a space, which trim removes. Text of six characters or
                    // fewer opens search with no hint.
                    if (!TextUtils.isEmpty(keyword) && keyword.length() > 6) {
                        startSearchActivity(keyword.substring(6).trim());
                    } else {
                        startSearchActivity();
                    }
                }
            }
        });

        // The popup is built once and reused for every toggle.
        mKeywordListView = new HotKeywordListView(getContext());
        mKeywordListView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the popup by any path resumes the rotation and restores the open icon.
                playKeyword();
                mSearchBtn.setBackgroundResource(R.drawable.shopping_btn_keyword_open);
            }
        });

        mSearchBtn = (Button) findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mKeywordListView.isShowing()) {
                    mKeywordListView.dismiss();
                } else {
                    // The popup is placed just under the header, with its top at the header's
                    // screen y plus its height: y 75 and height 120 give 195.
                    int[] location = new int[2];
                    int height = getHeight();
                    getLocationOnScreen(location);
                    mKeywordListView.showAtLocation(HomeHeaderView.this, Gravity.TOP, 0, location[1] + height);
                    // Data is passed on each show, and this also resets the popup to its hot tab.
                    mKeywordListView.setData(mKeywordData);
                    // Rotation stays paused while the list is open.
                    stopKeyword();
                    mSearchBtn.setBackgroundResource(R.drawable.shopping_btn_keyword_close);
                }
            }
        });

        mSearchCateBtn = (Button) findViewById(R.id.search_cate_btn);
        mSearchCateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCategoryActivity();
            }
        });
    }

    public ImageButton getLogo() {
        return mLogo;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach; the first attach skips this because init already
        // registered.
        if (!mEventRegistered) {
            EventBus.getDefault().register(this);
            mEventRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mEventRegistered) {
            EventBus.getDefault().unregister(this);
            mEventRegistered = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Base address for the relative paths used by the grade and prime-club icons.
        String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
        if (v == mSignText) {
            String linkUrl = CommApplication.sApplicationInfo.getLoginUrl() + "?ReturnUrl=close&noback=Y";
            popupActivity(linkUrl);
        } else if (v == mUserInfoText) {
            Intent qboxIntent = new Intent(getContext(), QboxActivity.class);
            // REORDER_TO_FRONT brings an existing box screen forward instead of stacking a new
            // one.
            qboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getContext().startActivity(qboxIntent);
        } else if (v == mGradeIcon) {
            // The tag is the path set by setGradeIcon. It is empty for grades that have an icon
            // but no page, so taps on those do nothing.
            if (!TextUtils.isEmpty((String) v.getTag())) {
                String url = webServerUrl + v.getTag();
                popupActivity(url);
            }
        } else if (v == mQprimeIcon) {
            String url = webServerUrl + "/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx";
            popupActivity(url);
        }
    }

    private void popupActivity(String openUrl) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", openUrl);
        getContext().startActivity(webIntent);
    }

    public void onEvent(QshoppingEventObj event) {
        // Only the login refresh event is handled, and the login data is read again from
        // preferences rather than taken from the event.
        if (event.getmEventMethodName().equals("Refresh_Login_info")) {
            LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
            setLoginState(loginInfo);
        }
    }

    /**
     * 로그인 정보 처리
     */
    public void setLoginState(LoginInfoData loginInfo) {
        // A null login info means signed out.
        isLogin = loginInfo != null;

        if (isLogin) {
            mSignText.setVisibility(View.GONE);
            mUserInfoText.setVisibility(View.VISIBLE);

            setUserName(loginInfo);
            setGradeIcon(loginInfo.isMember(), loginInfo.getUserGrade());
            setQprimeIcon(loginInfo.isPrimeClubUser(), loginInfo.getUserGrade());
        } else {
            mSignText.setVisibility(View.VISIBLE);
            mUserInfoText.setVisibility(View.GONE);

            mGradeIcon.setVisibility(View.GONE);
            mQprimeIcon.setVisibility(View.GONE);
        }
    }

    private void setUserName(LoginInfoData loginInfo) {
        if (loginInfo == null) return;

        String displayText = "";
        // The user name is preferred and the email is the fallback; if both are empty the text
        // keeps its previous value.
        String email = loginInfo.getUserName();
        if (TextUtils.isEmpty(email)) {
            email = loginInfo.getUserEmail();
        }

        if (!TextUtils.isEmpty(email)) {
            displayText = email + " " + getResources().getString(R.string.welcome_end);

            SpannableString boldDisplayText = new SpannableString(displayText);
            // Only the leading name part is bold: for "ab" the span runs from 0 to 2, before the
            // welcome suffix.
            boldDisplayText.setSpan(new StyleSpan(Typeface.BOLD), 0, email.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mUserInfoText.setText(boldDisplayText);
        }
    }

    private void setGradeIcon(boolean isMemberKind, String grade) {
        // Zero means no icon, and the check below then hides the grade icon.
        int tagImage = 0;
        String tag = "";

        // A null grade becomes empty so the equals calls cannot throw; non-members and unlisted
        // grades get no icon.
        grade = TextUtils.isEmpty(grade) ? "" : grade;
        if (isMemberKind) {
            if (grade.equals("V1")) {        // 골드
                tagImage = R.drawable.comm_tag_gold;
                tag = "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
            } else if (grade.equals("V2")) { // VIP
                tagImage = R.drawable.comm_tag_vip;
            } else if (grade.equals("R1")) { // 실버
                tagImage = R.drawable.comm_tag_silver;
                tag = "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
            } else if (grade.equals("N1")) { // 그린
                tagImage = R.drawable.comm_tag_green;
            }
        }

        if (tagImage != 0) {
            mGradeIcon.setVisibility(View.VISIBLE);
            mGradeIcon.setImageResource(tagImage);
            mGradeIcon.setTag(tag);
        } else {
            mGradeIcon.setVisibility(View.GONE);
        }
    }

    private void setQprimeIcon(boolean isQprime, String grade) {
        // The prime-club icon is hidden for V2 even when the user is in the club; a null grade
        // still lets it show.
        if (isQprime && !"V2".equals(grade)) {
            mQprimeIcon.setVisibility(View.VISIBLE);
        } else {
            mQprimeIcon.setVisibility(View.GONE);
        }
    }

    public void startCategoryActivity() {
        Intent capture = new Intent(getContext(), CategoryActivity.class);
        ((Activity) getContext()).startActivity(capture);
    }

    public void startSearchActivity(String keyword) {
        Intent searchIntent = new Intent(getContext(), SearchActivity.class);
        // Request code 99 lets the Activity pick out the search result in onActivityResult; the
        // keyword goes in as the hint extra.
        searchIntent.putExtra("hint", keyword);
        ((Activity) getContext()).startActivityForResult(searchIntent, 99);
    }

    /**
     * Used when the field holds no rotated keyword; this overload expects no result back.
     */
    public void startSearchActivity() {
        Intent searchIntent = new Intent(getContext(), SearchActivity.class);
        ((Activity) getContext()).startActivity(searchIntent);
    }

    public ImageButton getLeftButton() {
        return mLeftMenu;
    }

    public Button getmSearchBtn() {
        return mSearchBtn;
    }

    public EditText getmSearchEdit() {
        return mSearchEdit;
    }

    public void setData(ShoppingHomeDataList.HotPopularKeyword hotPopKeyword) {
        mKeywordData = hotPopKeyword;

        // Visibility depends on the popular list while the rotation uses the hot list, so the
        // header can show with nothing rotating.
        if (hotPopKeyword == null || hotPopKeyword.getPopularKeywordList() == null || hotPopKeyword.getPopularKeywordList().size() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        mHotList = hotPopKeyword.getHotKeywordList();
        setVisibility(View.VISIBLE);

        // Only the first call starts the loop. Later calls just replace mHotList and mKeywordData,
        // which the running loop reads on its next tick.
        if (mKeywordHandler == null) {
            mKeywordHandler = new Handler() {
                // Each message shows the keyword at index what and then posts the next index with
                // a three-second delay.
                public void handleMessage(final Message msg) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        public void run() {
                            // At most ten keywords take part, because i becomes the smaller of ten
                            // and the list size.
                            int i = 10;

                            rank = msg.what;

                            if (mHotList != null && mHotList.size() > 0) {
                                if (mHotList.size() <= 10) {
                                    i = mHotList.size();
                                }

                                // If the index is beyond the current list, which can happen after
                                // a shorter list replaces mHotList, nothing is shown, but the
                                // rotation still advances.
                                if (i > rank) {
                                    String text = (rank + 1) + "     " + mHotList.get(rank).getKeyword();
                                    SpannableString displayText = new SpannableString(text);
                                    // Bold covers the first two characters: a one-digit rank and a
                                    // space, or both digits of 10.
                                    displayText.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    mSearchEdit.setText(displayText);
                                }

                                if (!CommApplication.stopTimer) {
                                    // The modulo makes the ranks cycle, so four keywords give 0,
                                    // 1, 2, 3, 0. When the global stopTimer flag is set, no next
                                    // message is posted and the loop ends.
                                    mKeywordHandler.sendEmptyMessageDelayed((rank + 1) % i, KEY_WAIT_TIME);
                                }
                            }
                        }
                    });
                }
            };
            // The first keyword shows immediately.
            mKeywordHandler.sendEmptyMessage(0);
        }
    }

    public void playKeyword() {
        if (mKeywordHandler != null) {
            // Sends the current rank again, so the same keyword is shown and the three-second
            // delay restarts from it.
            mKeywordHandler.sendEmptyMessage(rank);
        }
    }

    public void stopKeyword() {
        if (mKeywordHandler != null) {
            // Every pending message is removed, including the wrapped index 0, so the rotation
            // stops.
            mKeywordHandler.removeCallbacksAndMessages(null);
        }
    }
}
