/*
 * Shows the signed-in user's name, a grade badge and a club icon, filled from a LoginInfoData
 * through initUserState. The grade code picks the name color and badge, but only for members. The
 * badge's link path is kept in its view tag, and onClick reads it back from there. Tapping the
 * name opens the Qbox screen; tapping the badge or club icon opens a web activity on the matching
 * site address.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.QboxActivity;

public class UserStateView extends RelativeLayout implements View.OnClickListener {

    private TextView mUserName;
    private ImageView mGradeIcon;
    private ImageView mQprimeIcon;

    public UserStateView(Context context) {
        super(context);

        init();
    }

    public UserStateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // The layout is attached to this view, so the findViewById calls below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_signin, this, true);

        mUserName = (TextView) findViewById(R.id.user_name);
        mGradeIcon = (ImageView) findViewById(R.id.grade_icon);
        mQprimeIcon = (ImageView) findViewById(R.id.qprime_icon);

        mUserName.setOnClickListener(this);
        mGradeIcon.setOnClickListener(this);
        mQprimeIcon.setOnClickListener(this);
    }

    public void initUserState(LoginInfoData loginInfo) {
        // A null loginInfo leaves all three views unchanged; an empty user name falls back to the
        // email.
        if (loginInfo != null) {
            String email = loginInfo.getUserName();
            if (TextUtils.isEmpty(email)) {
                email = loginInfo.getUserEmail();
            }
            setUserName(loginInfo.isMember(), loginInfo.getUserGrade(), email);
            setGradeIcon(loginInfo.isMember(), loginInfo.getUserGrade());
            setQprimeIcon(loginInfo.isPrimeClubUser(), loginInfo.getUserGrade());
        }
    }

    public void setUserName(boolean isMemberKind, String grade, String userName) {
        // A null or empty grade becomes "" so the equals calls below can't fail; non-members and
        // unknown grades share one default color.
        if (TextUtils.isEmpty(grade)) {
            grade = "";
        }
        int textColor;
        if (isMemberKind) {
            if (grade.equals("V1")) {
                textColor = Color.parseColor("#ff8a00");
            } else if (grade.equals("V2")) {
                textColor = Color.parseColor("#8a20dc");
            } else if (grade.equals("R1")) {
                textColor = Color.parseColor("#00a9e1");
            } else if (grade.equals("N1")) {
                textColor = Color.parseColor("#00b325");
            } else {
                textColor = Color.parseColor("#009bce");
            }
        } else {
            textColor = Color.parseColor("#009bce");
        }
        mUserName.setText(userName + " " + getResources().getString(R.string.welcome_end));
        mUserName.setTextColor(textColor);
    }

    public void setQprimeIcon(boolean isQprime, String grade) {
        // The icon stays hidden for grade V2 even when the user is in the club; comparing with
        // "V2".equals also handles a null grade.
        if (isQprime && !"V2".equals(grade)) {
            mQprimeIcon.setVisibility(View.VISIBLE);
        } else {
            mQprimeIcon.setVisibility(View.GONE);
        }
    }

    public void setGradeIcon(boolean isMemberKind, String grade) {
        // A tagImage of 0 means no badge, as for non-members and unknown grades. V2 and N1 show a
        // badge with an empty tag, so tapping it opens nothing; only V1 and R1 carry a link path.
        int tagImage = 0;
        String tag = "";

        if (TextUtils.isEmpty(grade)) {
            grade = "";
        }

        if (isMemberKind) {
            if (grade.equals("V1")) {
                tagImage = R.drawable.comm_qbox_tag_gold;
                tag = "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
            } else if (grade.equals("V2")) {
                tagImage = R.drawable.comm_qbox_tag_vip;
            } else if (grade.equals("R1")) {
                tagImage = R.drawable.comm_qbox_tag_silver;
                tag = "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
            } else if (grade.equals("N1")) {
                tagImage = R.drawable.comm_qbox_tag_green;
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

    @Override
    public void onClick(View v) {
        String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
        if (v == mUserName) {
            moveToQbox();
        } else if (v == mGradeIcon) {
            // The tag set by setGradeIcon is appended to the site address; an empty tag means the
            // badge has no link.
            if (!TextUtils.isEmpty((String) v.getTag())) {
                String url = webServerUrl + v.getTag();
                popupActivity(url);
            }
        } else if (v == mQprimeIcon) {
            String url = webServerUrl + "/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx";
            popupActivity(url);
        }
    }

    public void moveToQbox() {
        // Nothing starts when the view already sits in QboxActivity. REORDER_TO_FRONT brings an
        // existing Qbox instance forward instead of stacking a new one.
        if (!(getContext() instanceof QboxActivity)) {
            Intent qboxIntent = new Intent(getContext(), QboxActivity.class);
            qboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getContext().startActivity(qboxIntent);
        }
    }

    public void popupActivity(String openUrl) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        // The web activity gets the address under the extra key "url".
        webIntent.putExtra("url", openUrl);
        getContext().startActivity(webIntent);
    }
}
