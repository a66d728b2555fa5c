/*
 * Switches among four tab fragments that share one container. Each fragment is kept in the
 * FragmentManager with its tab name as its tag. TABS and TAB_BUTTON_IDS are parallel arrays: index
 * i pairs a tab name with its button, and both the click listeners in onCreate and the button
 * styling in selectTab depend on that pairing. The tab to show comes from the intent's "URI"
 * through getTabOfUri, both at creation and on a new intent. mCurrentTab records the shown tab, so
 * the top button can look up its fragment by tag.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.fragment.PostFragment;
import net.sytador.common.shopping.curation.fragment.TalkItemFragment;
import net.sytador.common.shopping.curation.fragment.ThemeFragment;
import net.sytador.common.shopping.curation.fragment.WebFragment;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * The shopping talk screen: tabs of themes, talk items, posts and the style page of the site, each
 * a fragment. A tab's fragment is added the first time the tab is chosen and then only hidden and
 * shown, so each tab keeps its list.
 * <p>
 * It opens on the tab that the extra "URI" names ("qoo10://shoppingtalk?tab=theme|item|post|web",
 * the fragments' CALL_SCHEME), or on the theme tab. The fragments show and hide the screen's
 * scroll-to-top button, which scrolls the shown tab to its top.
 */
public class ShoppingTalkActivity extends EventBusActivity {

    private static final String TAB_THEME = "theme";
    private static final String TAB_ITEM = "item";
    private static final String TAB_POST = "post";
    private static final String TAB_WEB = "web";
    /**
     * Must follow TAB_BUTTON_IDS index by index; reordering only one of the two arrays attaches
     * the buttons to the wrong tabs.
     */
    private static final String[] TABS = {TAB_THEME, TAB_ITEM, TAB_POST, TAB_WEB};
    private static final int[] TAB_BUTTON_IDS = {R.id.shopping_talk_tab_theme, R.id.shopping_talk_tab_item,
            R.id.shopping_talk_tab_post, R.id.shopping_talk_tab_web};

    private View mTopButton;
    private String mCurrentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_talk);

        HeaderNavigationView header = (HeaderNavigationView) findViewById(R.id.shopping_talk_header);
        header.getTitleTextView().setText(R.string.shopping_talk_title);

        for (int i = 0; i < TABS.length; i++) {
            // Copied into a final local so each listener keeps the tab of its own loop pass.
            final String tab = TABS[i];
            findViewById(TAB_BUTTON_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
        }

        mTopButton = findViewById(R.id.shopping_talk_top_button);
        mTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fragment that implements ContentsControllable is scrolled. The button is
                // hidden either way.
                Fragment current = getSupportFragmentManager().findFragmentByTag(mCurrentTab);
                if (current instanceof ContentsControllable) {
                    ((ContentsControllable) current).scrollTop();
                }
                hideTopButton();
            }
        });

        // Without a "URI" extra, getTabOfUri gives the theme tab.
        selectTab(getTabOfUri(getIntent().getStringExtra("URI")));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String uri = intent.getStringExtra("URI");
        // A new intent with no URI leaves the current tab as it is.
        if (!TextUtils.isEmpty(uri)) {
            selectTab(getTabOfUri(uri));
        }
    }

    public void showTopButton() {
        mTopButton.setVisibility(View.VISIBLE);
    }

    public void hideTopButton() {
        mTopButton.setVisibility(View.GONE);
    }

    /**
     * The tab that a "qoo10://shoppingtalk?tab=..." address names; the theme tab for none.
     */
    private String getTabOfUri(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            // A missing "tab" parameter means theme. The comparison ignores case, so "POST"
            // selects post, and an unknown value falls through to theme.
            String tab = new UriHelper(uri).getParamterValue("tab", TAB_THEME);
            for (String known : TABS) {
                if (known.equalsIgnoreCase(tab)) {
                    return known;
                }
            }
        }
        return TAB_THEME;
    }

    /**
     * Shows the tab's fragment (adding it the first time) and hides the others.
     */
    private void selectTab(String tab) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (String known : TABS) {
            // The tags are the tab names, so a fragment added on an earlier choice is found here
            // and only shown or hidden, never created twice.
            Fragment fragment = fragmentManager.findFragmentByTag(known);
            if (known.equals(tab)) {
                if (fragment == null) {
                    transaction.add(R.id.shopping_talk_container, createFragment(tab), tab);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // Unlike commit, commitAllowingStateLoss does not throw when the activity's state has
        // already been saved, for example around onNewIntent. The change may then be lost if that
        // state is restored.
        transaction.commitAllowingStateLoss();
        mCurrentTab = tab;

        for (int i = 0; i < TABS.length; i++) {
            TextView button = (TextView) findViewById(TAB_BUTTON_IDS[i]);
            boolean selected = TABS[i].equals(tab);
            button.setSelected(selected);
            button.setTextColor(ContextCompat.getColor(this, selected ? R.color.shopping_theme_color_red : R.color.shopping_talk_text_gray));
            // Only the chosen tab's button is marked selected, red and bold; the other three go
            // gray and normal.
            button.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        hideTopButton();
    }

    private Fragment createFragment(String tab) {
        if (TAB_ITEM.equals(tab)) {
            return new TalkItemFragment();
        } else if (TAB_POST.equals(tab)) {
            return new PostFragment();
        } else if (TAB_WEB.equals(tab)) {
            // The site's base URL from the application info, followed by the style home path
            // constant.
            return WebFragment.create(CommApplication.sApplicationInfo.getWebSiteUrl() + CommConstants.LinkUrlConstants.STYLE_HOME_SITE_URL);
        }
        // Theme, and any name not matched above, gets a ThemeFragment.
        return new ThemeFragment();
    }
}
