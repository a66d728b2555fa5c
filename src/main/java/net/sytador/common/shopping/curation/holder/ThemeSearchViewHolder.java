package net.sytador.common.shopping.curation.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * The sticky filter header of a shopping talk list: the count of what is listed, the sort orders
 * (most popular, most recent, most viewed) and the keyword search.
 * <p>
 * The header is only drawn, never added to the list, so its search field can't take the keyboard
 * itself: a tap on it asks for the keyboard on the list's hidden field (showKeyboard), which
 * copies the typed text into the drawn one.
 */
public abstract class ThemeSearchViewHolder extends MainBaseRecyclerViewAdapter<String> {

    private final Context mContext;
    private final TextView mCountText;
    private final TextView mSortPopular;
    private final TextView mSortRecent;
    private final TextView mSortViewed;
    private final EditText mSearchEdit;
    /**
     * Set after construction, through setFakeEditText. While it is null, a tap on the search field
     * only asks for the keyboard.
     */
    private EditText mFakeEdit;

    /**
     * @param touchListener the list's header touch listener, which hands the taps on this drawn
     *                      header to its views
     */
    public ThemeSearchViewHolder(Context context, View itemView, StickyRecyclerHeadersTouchListener touchListener) {
        super(itemView);
        mContext = context;

        mCountText = (TextView) findViewById(R.id.theme_filter_count);
        mSortPopular = (TextView) findViewById(R.id.theme_sort_popular);
        mSortRecent = (TextView) findViewById(R.id.theme_sort_recent);
        mSortViewed = (TextView) findViewById(R.id.theme_sort_viewed);
        mSearchEdit = (EditText) findViewById(R.id.theme_search_edit);

        View.OnClickListener sortClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Passes the tapped view's label text, not a code like the "P" that bindOrderType
                // takes.
                sortList(((TextView) v).getText().toString());
            }
        };
        mSortPopular.setOnClickListener(sortClick);
        mSortRecent.setOnClickListener(sortClick);
        mSortViewed.setOnClickListener(sortClick);

        final TextView.OnEditorActionListener searchAction = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for soft-keyboard actions, hence the null check before reading the
                // Enter key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Trimmed, so a keyword of only spaces is searched as an empty keyword.
                    // Returning true consumes the action.
                    keywordSearch(mSearchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        };
        // Never takes focus itself. The header is only drawn, so a tap reaches this field as a
        // click performed by the touch listener on the innermost clickable view.
        mSearchEdit.setFocusable(false);
        mSearchEdit.setClickable(true);
        mSearchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFakeEdit != null) {
                    // Starts the hidden field from the drawn field's text, with the cursor at the
                    // end, so typing continues that text.
                    mFakeEdit.setText(mSearchEdit.getText());
                    mFakeEdit.setSelection(mFakeEdit.length());
                }
                // searchAction reads mSearchEdit, not the hidden field, so the search uses the
                // text copied into the drawn field.
                showKeyboard(mSearchEdit, searchAction);
            }
        });
        findViewById(R.id.theme_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordSearch(mSearchEdit.getText().toString().trim());
            }
        });
    }

    /**
     * The list's hidden field that takes the keyboard for the drawn search field.
     */
    public void setFakeEditText(EditText fakeEdit) {
        mFakeEdit = fakeEdit;
    }

    /**
     * Marks the sort order shown: "P" most popular, "R" most recent, "V" most viewed.
     */
    public void bindOrderType(String orderType) {
        // A known code marks exactly one sort. Null or any other code leaves all three unmarked.
        markSort(mSortPopular, "P".equals(orderType));
        markSort(mSortRecent, "R".equals(orderType));
        markSort(mSortViewed, "V".equals(orderType));
    }

    /**
     * Shows the count of themes listed.
     */
    public void bindData(int totalCount) {
        // Formats totalCount into shopping_talk_theme_total. The String overload shows its text as
        // it is.
        mCountText.setText(mContext.getString(R.string.shopping_talk_theme_total, totalCount));
    }

    /**
     * Shows a text in place of the count (the keyword searched with its count).
     */
    @Override
    public void bindData(String text) {
        mCountText.setText(text);
    }

    public void setEditTextKeyword(String keyword) {
        // The header is only drawn, so the new text shows only once the list draws again.
        mSearchEdit.setText(keyword);
    }

    private void markSort(TextView sort, boolean selected) {
        sort.setSelected(selected);
        // Sets both the selected state and the color on every call, so the sort marked earlier is
        // cleared too.
        sort.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.shopping_theme_color_red : R.color.shopping_talk_text_gray));
    }

    /**
     * A sort order was chosen.
     *
     * @param kindOfSort the chosen order's label (most_popular, most_recent or most_viewed)
     */
    public abstract void sortList(String kindOfSort);

    public abstract void keywordSearch(String keyword);

    public abstract void showKeyboard(EditText editText, TextView.OnEditorActionListener editorActionListener);

    public abstract void hideKeyboard();
}
