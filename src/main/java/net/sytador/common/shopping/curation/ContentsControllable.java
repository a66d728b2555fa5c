package net.sytador.common.shopping.curation;

import android.widget.EditText;
import android.widget.TextView;

/**
 * What the shopping talk screen and the lists of its tabs may ask of a tab's fragment: its
 * category, sort order and keyword, the keyboard for the search field of a drawn sticky header,
 * scrolling to the top and recommending a post.
 */
public interface ContentsControllable {

    /**
     * Shows the entries of another category (0 is every category).
     */
    void changeCategory(int category);

    /**
     * Reloads the list from its first page in another sort order ("P" popular, "R" recent,
     * "V" viewed).
     */
    void reloadByCondition(String arrange);

    /**
     * Opens the keyboard for a search field that is only drawn (a sticky header's): the typed
     * text is copied into target, and listener gets the keyboard's search action.
     */
    void showKeyboard(EditText target, TextView.OnEditorActionListener listener);

    /**
     * Closes the keyboard opened through showKeyboard.
     */
    void hideKeyboard();

    /**
     * Reloads the list from its first page with the entries that match keyword.
     */
    void searchKeyword(String keyword);

    /**
     * Builds the drawn sticky headers again after what they show has changed.
     */
    void decorationViewUpdate();

    /**
     * Recommends (isRecommend true) or takes back the recommendation of an entry.
     *
     * @param itemPos     the entry's index in the list, handed back with the answer
     * @param isRecommend true: recommend, false: take the recommendation back
     * @param id          the id of the entry's writer
     * @param no          the entry's number
     */
    void requestSetShoppingBoardListRecommendCnt(int itemPos, boolean isRecommend, String id, String no);

    /**
     * Puts the tab's list back at its first entry; the talk screen's top button calls this.
     */
    void scrollTop();
}
