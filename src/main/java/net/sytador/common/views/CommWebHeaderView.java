/*
 * Inflates a shared top-navigation layout into this RelativeLayout and keeps references to its
 * title, left, right and search widgets so a screen can switch the header between modes. A screen
 * picks a mode with initPopupHeader (close button and title only) or initDealsHeader (title, home
 * and search). It can also toggle widget groups with visibleButtons, invisibleButtons and
 * initRightButtonWidgets, and clickability with enableButtons and disableButtons. The close and
 * search click handlers cast the view's Context to Activity, so the view must be created with an
 * Activity context. The search handlers start a search screen for a result with request code 99,
 * and the home handler brings the main shopping screen back to the top.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.section.search.SectionSearchActivity;

/**
 * 
 * (공통) 내부 웹, 몰 페이지 공용 헤더 뷰
 *
 */
public class CommWebHeaderView extends RelativeLayout {
    private View mTitleButtonLayout, mLeftButtonLayout;
    private RelativeLayout mRightLayout, mRightSearchLayout;
    private ImageButton mHomeButton, mSquareButton;
    private ImageButton mLiveTalkButton, mJoinFellowButton;
    private TextView mTitleTextView;
    private Button mTitleMiniShopButton;
    private Button mRightButton, mRightListTypeButton, mRightMiniShopButton, mRightCartSelectButton, mRightSearchButton, mRightCategoryButton, mRightQsquareToSellButton;
    private ProgressBar mHeaderProgress;
    /**
     * Only stored and returned through isCartSelected and setCartSelected; nothing in this view
     * reads it to change what is shown.
     */
    private boolean mIsCartSelected = false;
    private ImageView mTalkLeftLine, mTalkRightLine, mSearchRightLine;
    private ImageButton mCloseButton;
    private ImageView mBadgeImageView;
    
    public CommWebHeaderView(Context context) {
        super(context);
        init();
    }
    
    public CommWebHeaderView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    private void init() {
        // Attaching to this (third argument true) makes the layout's children children of this
        // view, which is what lets the findViewById calls below find them. An id missing from that
        // layout leaves its field null, and the first method that touches it throws.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_top_navigation, this, true);

        mTitleButtonLayout = findViewById(R.id.title_button_layout);
        mLeftButtonLayout = findViewById(R.id.left_button_layout);
        mRightLayout = (RelativeLayout)findViewById(R.id.right_layout);
        mRightSearchLayout = (RelativeLayout)findViewById(R.id.right_search_button_layout);
        mTitleTextView = (TextView) findViewById(R.id.title_textview);
        mTitleMiniShopButton = (Button) findViewById(R.id.title_button);
        mHomeButton = (ImageButton) findViewById(R.id.btn_home);
        mSquareButton = (ImageButton) findViewById(R.id.qsquare_side_button);
        mRightButton = (Button) findViewById(R.id.right_button);
        mRightListTypeButton = (Button)findViewById(R.id.right_list_change_button);
        mRightMiniShopButton = (Button)findViewById(R.id.right_seetoday_button);
        mRightCartSelectButton = (Button)findViewById(R.id.right_cart_select_button);
        mHeaderProgress = (ProgressBar) findViewById(R.id.header_progress);
        mRightCategoryButton = (Button)findViewById(R.id.category_button);
        mLiveTalkButton = (ImageButton)findViewById(R.id.title_talk_button);
        mJoinFellowButton = (ImageButton)findViewById(R.id.title_joinfellow_button);
        mTalkLeftLine = (ImageView)findViewById(R.id.title_button_line_left);
        mTalkRightLine = (ImageView)findViewById(R.id.title_button_line_right);
        mRightSearchButton = (Button)findViewById(R.id.right_search_button);
        mSearchRightLine = (ImageView)findViewById(R.id.search_button_line_right);
        mRightQsquareToSellButton = (Button)findViewById(R.id.qsquare_tosell_button);
        
        mCloseButton = (ImageButton)findViewById(R.id.close_x_btn);
        // The close button finishes the hosting screen; this cast throws ClassCastException if the
        // view was inflated with a non-Activity context.
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)getContext()).finish();
            }
        });
        
        mBadgeImageView = (ImageView)findViewById(R.id.badge_view);
    }

    /**
     * Enable button events.
     */
    public void enableButtons() {
        // Only the title and right-side buttons are touched; the home, square and close buttons
        // keep whatever clickability they had.
        mTitleMiniShopButton.setClickable(true);
        mRightButton.setClickable(true);
        mRightListTypeButton.setClickable(true);
        mRightMiniShopButton.setClickable(true);
        mRightCartSelectButton.setClickable(true);
        mRightCategoryButton.setClickable(true);
        mLiveTalkButton.setClickable(true);
        mJoinFellowButton.setClickable(true);
        mRightSearchButton.setClickable(true);
        mRightQsquareToSellButton.setClickable(true);
    }

    /**
     * Disable button events.
     */
    public void disableButtons() {
        mTitleMiniShopButton.setClickable(false);
        mRightButton.setClickable(false);
        mRightListTypeButton.setClickable(false);
        mRightMiniShopButton.setClickable(false);
        mRightCartSelectButton.setClickable(false);
        mRightCategoryButton.setClickable(false);
        mLiveTalkButton.setClickable(false);
        mJoinFellowButton.setClickable(false);
        mRightSearchButton.setClickable(false);
        mRightQsquareToSellButton.setClickable(false);
    }
    
    /**
     * Set button visible.
     */
    public void visibleButtons() {
        // Does not bring back the close button that invisibleButtons and initDealsHeader leave
        // alone, so after invisibleButtons followed by visibleButtons the close button stays GONE.
        mLeftButtonLayout.setVisibility(VISIBLE);
        mTitleMiniShopButton.setVisibility(VISIBLE);
        mTitleButtonLayout.setVisibility(VISIBLE);
        mRightLayout.setVisibility(VISIBLE);
        mRightSearchLayout.setVisibility(VISIBLE);
        mTitleTextView.setVisibility(VISIBLE);
    }
    
    /**
     * Set button invisible.
     */
    public void invisibleButtons() {
        // INVISIBLE keeps the right layouts and the title holding their space so the header does
        // not reflow, while the close button is removed with GONE; the left and title-button
        // layouts are not changed.
        mRightLayout.setVisibility(INVISIBLE);
        mRightSearchLayout.setVisibility(INVISIBLE);
        mTitleTextView.setVisibility(INVISIBLE);
        mCloseButton.setVisibility(GONE);
    }
        
    /**
     * Get title TextView.
     *
     * @deprecated Do not use directly.
     */
    @Deprecated
    public TextView getTitleTextView() {
    	return mTitleTextView;
    }

    /**
     * Get badge ImageView
     */
    public ImageView getBadgeImageView() {
        return mBadgeImageView;
    }

    /**
     * Get title MiniShop Button.
     *
     * @deprecated Do not use directly.
     */
    @Deprecated
    public Button getTitleMiniShopButton() {
        return mTitleMiniShopButton;
    }
    
    /**
     * Get left Button.
     *
     * @deprecated Do not use directly.
     */
    @Deprecated
    public ImageButton getLeftButton() {
        return mHomeButton;
    }

    /**
     * Get left Square Button.
     *
     * @deprecated Do not use directly.
     */
    @Deprecated
    public ImageButton getmSquareButton() {
        return mSquareButton;
    }
    
    /**
     * Get right Button.
     *
     * @deprecated Do not use directly.
     */
    @Deprecated
    public Button getRightButton() {
        return mRightButton;
    }

    /**
     * Get right changed list type button .
     *
     * @deprecated Do not use directly.
     */
    @Deprecated
    public Button getRightListTypeButton() {
        return  mRightListTypeButton;
    }

    /**
     * Get right Minishop Button.
     *
     * @deprecated Do not use directly.
     */
    @Deprecated
    public Button getRightMiniShopButton() { return mRightMiniShopButton; }

    /**
     * Get right cart select Button.
     *
     * @deprecated Do not use directly.
     */
    @Deprecated
    public Button getRightCartSelectButton() { return mRightCartSelectButton; }

    /**
     * Get progress ProgressBar.
     *
     * @deprecated Do not use directly.
     */
    @Deprecated
    public ProgressBar getHeaderProgress() {
        return mHeaderProgress;
    }
    
    /**
     * Get live talk Button.
     *
     * @deprecated Do not use directly.
     */
    @Deprecated
    public ImageButton getLiveTalkButton() {
        return mLiveTalkButton;
    }

    /**
     * Get join fellow Button.
     *
     * @deprecated Do not use directly.
     */
    @Deprecated
    public ImageButton getJoinFellowButton() {
        return mJoinFellowButton;
    }

    /**
     * Get talk left line ImageView.
     *
     * @deprecated Do not use directly.
     */
    @Deprecated
    public ImageView getTalkLeftLine() {
        return mTalkLeftLine;
    }
    
    /**
     * Get talk right line ImageView.
     *
     * @deprecated Do not use directly.
     */
    @Deprecated
    public ImageView getTalkRightLine() {
        return mTalkRightLine;
    }
    
    /**
     * Get search button.
     *
     * @deprecated Do not use directly
     */
    @Deprecated
    public Button getmRightSearchButton() {
        return mRightSearchButton;
    }
    
    /**
     * get search button image view
     */
    @Deprecated
    public ImageView getmSearchRightLine() {
        return mSearchRightLine;
    }

    /**
     * get to sell button
     */
    @Deprecated
    public Button getmRightQsquareToSellButton() {
        return mRightQsquareToSellButton;
    }
    
    /**
     * Set category button visible or gone.
     *
     * @deprecated Do not use directly.
     */
    @Deprecated
    public void setCategoryButtonVisiblity(int visibility) {
        mRightCategoryButton.setVisibility(visibility);
    }
    
    /**
     * Set on right category button click.
     *
     * @deprecated Do not use directly.
     */
    @Deprecated
    public void setOnRightCategoryButtonClickListener(View.OnClickListener onClickListener) {
        mRightCategoryButton.setOnClickListener(onClickListener);
    }
    
    /**
     * Get cart select flag.
     *
     * @deprecated Do not use directly.
     */
    @Deprecated
    public boolean isCartSelected() {
        return mIsCartSelected;
    }

    /**
     * Set cart select flag.
     *
     * @deprecated Do not use directly.
     */
    @Deprecated
    public void setCartSelected(boolean isCartSelected) {
        this.mIsCartSelected = isCartSelected;
    }
    
    /**
     * Set visible gone all right button widgets
     */
    public void initRightButtonWidgets() {
        // Hides the right-side buttons only; the search button sits in its own layout and is not
        // affected, so callers show what they need again after this.
        mRightButton.setVisibility(View.GONE);
        mRightListTypeButton.setVisibility(View.GONE);
        mRightMiniShopButton.setVisibility(View.GONE);
        mRightCartSelectButton.setVisibility(View.GONE);
        mRightCategoryButton.setVisibility(View.GONE);
        mRightQsquareToSellButton.setVisibility(View.GONE);
    }
    
    /**
     * set title mini shop button max width to 3/4 of its parent's width
     */
    public void setTitleMinishopButtonSize() {
        // The parent's width is 0 until it has been laid out, so this gives a useful cap only
        // after layout, e.g. a 1080 px parent gives 1080 * 3 / 4 = 810 px. The cast assumes the
        // button's direct parent is a RelativeLayout.
        RelativeLayout parent = (RelativeLayout)mTitleMiniShopButton.getParent();
        int maxWidth = parent.getWidth() * 3 / 4;
        mTitleMiniShopButton.setMaxWidth(maxWidth);
    }
    
    /**
     * initialize popup header ui and behavior
     */
    public void initPopupHeader(String title) {
        // Popup mode hides every navigation group and leaves only the close button and the title,
        // which is why the close button is made visible here.
        mLeftButtonLayout.setVisibility(View.GONE);
        mTitleMiniShopButton.setVisibility(View.GONE);
        mTitleButtonLayout.setVisibility(View.GONE);
        mRightLayout.setVisibility(View.GONE);
        mRightSearchLayout.setVisibility(View.GONE);
        
        mCloseButton.setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(title);
    }
    
    /**
     * initialize deals header ui and behavior
     */
    public void initDealsHeader(String title, String pageType) {
        // Deals mode only turns widgets on and installs listeners; widgets hidden or shown earlier
        // keep their state, and calling it again replaces both listeners.
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(title);
        
        mRightSearchButton.setVisibility(View.VISIBLE);
        mHomeButton.setVisibility(View.VISIBLE);
        
        mHomeButton.setOnClickListener(getHomeButtonClickEvent());
        mRightSearchButton.setOnClickListener(getSectionSearchClickEvent(title, pageType));
    }
    
    /**
     * set right search button click listener
     */
    public void setRightSearchButtonClickEvent(String title, String pageType) {
        // A null or empty pageType falls back to the plain search listener; otherwise a section
        // search is bound to this title and page type.
        if(!TextUtils.isEmpty(pageType)) {
            mRightSearchButton.setOnClickListener(getSectionSearchClickEvent(title, pageType));
        } else {
            mRightSearchButton.setOnClickListener(mRightSearchClickListener);
        }
    }
    
    public void setRightSearchButtonListener() {
        mRightSearchButton.setOnClickListener(mRightSearchClickListener);
    }
    
    /**
     * One shared instance is used for plain search. It starts SearchActivity for a result, so the
     * answer arrives in the hosting Activity's onActivityResult under request code 99.
     */
    private View.OnClickListener mRightSearchClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent webIntent = new Intent(getContext(), SearchActivity.class);
            ((Activity)getContext()).startActivityForResult(webIntent, 99);
        }
    };
    
    private View.OnClickListener getHomeButtonClickEvent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getContext(), ShoppingMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP finishes any screens stacked above an existing main
                // screen in the task and hands the intent to that instance instead of creating a
                // second one.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getContext().startActivity(mainIntent);
            }
        };
    }
    
    /**
     * title and pageType are captured when the listener is built, so later changes by the caller
     * need a new listener. The result uses the same request code 99 as plain search, so the host
     * cannot tell the two apart by code alone.
     */
    private View.OnClickListener getSectionSearchClickEvent(final String title, final String pageType) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(getContext(), SectionSearchActivity.class);
                searchIntent.putExtra("startPage", title);
                searchIntent.putExtra("pageType", pageType);
                ((Activity)getContext()).startActivityForResult(searchIntent, 99);
            }
        };
    }
}
