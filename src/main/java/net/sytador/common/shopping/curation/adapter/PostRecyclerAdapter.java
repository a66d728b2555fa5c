/*
 * Adapter positions are shifted by one: position 0 is always the category menu, and post i sits at
 * position i + 1, which onBindViewHolder and editDataValueForRecomm both account for. Every row
 * after the menu reports the same header id, so a single filter header is drawn above them. That
 * header is built in onCreateHeaderViewHolder and bound from mArrange, mKeyword and mTotalCount.
 * The menu, the header's callbacks and each post's recommend button update that state and pass the
 * request on to mControllable. The answers come back through bindData, addData and
 * editDataValueForRecomm.
 */
package net.sytador.common.shopping.curation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.CurationTabItemClickListener;
import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo;
import net.sytador.common.shopping.curation.holder.ScrollMenuHolder;
import net.sytador.common.shopping.curation.holder.ThemeSearchViewHolder;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersAdapter;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.shopping.curation.view.PostItemView;
import net.sytador.common.shopping.curation.view.ThemeSubMenuView;

/**
 * The post tab's grid: the category menu across the top, then the posts in two columns under the
 * sticky filter header (count, sort orders, keyword search). What the menu, the header and the
 * posts' recommend buttons ask for goes to the tab's {@link ContentsControllable}.
 */
public class PostRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * The view types: the menu at position 0, a post cell, or the single no-result row.
     */
    private static final int TYPE_MENU = 0;
    private static final int TYPE_POST = 1;
    private static final int TYPE_EMPTY = 2;

    private final Context mContext;
    /**
     * May be null; every call forwarded to it checks for that first.
     */
    private ContentsControllable mControllable;
    private StickyRecyclerHeadersTouchListener mTouchListener;
    /**
     * Handed to each filter header when it is created, so it must be set before the header is
     * first built.
     */
    private EditText mFakeEdit;

    private final ArrayList<QstyleSearchPostInfo.QstyleSearchPost> mPosts = new ArrayList<>();
    private int mTotalCount = 0;
    /**
     * False until the first bindData. It separates a list that has not arrived yet (menu only)
     * from one that arrived empty (menu plus the no-result row).
     */
    private boolean mLoaded = false;

    /** What the list shows, as last asked for through the menu and the header. */
    private String mCategory = "0";
    /**
     * Initial state: every category, popular order and no keyword.
     */
    private String mArrange = "P";
    private String mKeyword = "";

    public PostRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setPostControllable(ContentsControllable controllable) {
        mControllable = controllable;
    }

    public void setTouchListener(StickyRecyclerHeadersTouchListener touchListener) {
        mTouchListener = touchListener;
    }

    public void setFakeEditText(EditText fakeEdit) {
        mFakeEdit = fakeEdit;
    }

    /**
     * Shows the first page of a list.
     */
    public void bindData(QstyleSearchPostInfo info) {
        mPosts.clear();
        // A null data list leaves the posts empty. With mLoaded now true, that shows the no-result
        // row.
        if (info.getDataList() != null) {
            mPosts.addAll(info.getDataList());
        }
        // Only bindData sets the total, so later pages do not change it. Both needToLoadMore and
        // the header text read it.
        mTotalCount = info.getTotalCnt();
        mLoaded = true;
        notifyDataSetChanged();
        if (mControllable != null) {
            // The drawn header shows mTotalCount, so it is rebuilt to show the new total.
            mControllable.decorationViewUpdate();
        }
    }

    /**
     * Adds a further page of the list.
     */
    public void addData(QstyleSearchPostInfo info) {
        // A null or empty page adds nothing and sends no change notification.
        if (info.getDataList() != null && !info.getDataList().isEmpty()) {
            int start = getItemCount();
            mPosts.addAll(info.getDataList());
            notifyItemRangeInserted(start, info.getDataList().size());
        }
    }

    /**
     * Whether the server holds more posts than the list has loaded.
     */
    public boolean needToLoadMore() {
        // For example, 20 of 57 posts loaded gives true; once 57 are loaded it gives false.
        return mPosts.size() < mTotalCount;
    }

    /**
     * Shows the answer to a recommendation: with result code 0 the post's count goes up by one
     * (recommended) or down by one (taken back).
     *
     * @param itemPos the post's index in the list
     */
    public void editDataValueForRecomm(int itemPos, int resultCode, boolean isRecommend) {
        // Any non-zero result code, or a position outside the loaded posts, leaves the list
        // untouched.
        if (resultCode != 0 || itemPos < 0 || itemPos >= mPosts.size()) {
            return;
        }
        QstyleSearchPostInfo.QstyleSearchPost post = mPosts.get(itemPos);
        // For example, a count of 5 that is recommended becomes 6. A count of 0 that is taken back
        // would become -1, and Math.max holds it at 0.
        int count = post.getRecommentCnt() + (isRecommend ? 1 : -1);
        post.setRecommCnt(Math.max(count, 0), isRecommend);
        // +1 because adapter position 0 is the menu.
        notifyItemChanged(itemPos + 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_MENU) {
            ThemeSubMenuView menuView = new ThemeSubMenuView(mContext);
            menuView.setOnCurationItemClickListener(new CurationTabItemClickListener() {
                @Override
                public void onClick(String cateCode) {
                    // Choosing a category clears the keyword, so the header next shows the plain
                    // total. The code is parsed as an int for changeCategory.
                    mCategory = cateCode;
                    mKeyword = "";
                    if (mControllable != null) {
                        mControllable.changeCategory(Integer.parseInt(cateCode));
                    }
                }
            });
            view = menuView;
            holder = new ScrollMenuHolder(menuView);
        } else if (viewType == TYPE_POST) {
            // Each post cell is a PostItemView whose overrides open a link in the web screen and
            // send recommend requests to the controllable.
            view = new PostItemView(mContext) {
                @Override
                public void nextPage(String url) {
                    Intent intent = new Intent(mContext, ShoppingWebActivity.class);
                    intent.putExtra("url", url);
                    mContext.startActivity(intent);
                }

                @Override
                public void recommend(int position, QstyleSearchPostInfo.QstyleSearchPost post) {
                    if (mControllable != null) {
                        // Asks for the opposite of the post's current state: recommend if it is
                        // not yet recommended, take back if it is. The position comes back with
                        // the answer to editDataValueForRecomm.
                        mControllable.requestSetShoppingBoardListRecommendCnt(position, !post.isRecomm(), post.getRegId(), post.getPostNo());
                    }
                }
            };
            holder = new RecyclerView.ViewHolder(view) {
            };
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_layout_no_result, parent, false);
            ((TextView) view).setText(R.string.shopping_talk_no_post);
            holder = new RecyclerView.ViewHolder(view) {
            };
        }

        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only post cells take one of the two columns; the menu and the no-result row span the
        // full width.
        params.setFullSpan(viewType != TYPE_POST);
        view.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_MENU) {
            ((ScrollMenuHolder) holder).bindData(mCategory);
        } else if (viewType == TYPE_POST) {
            ((PostItemView) holder.itemView).setData(mPosts.get(position - 1), position - 1);
        }
    }

    /**
     * The menu, then the posts (or, once a list with none has arrived, one row telling so).
     */
    @Override
    public int getItemCount() {
        // For example: 1 before the first load (menu only), 2 after an empty load (menu and
        // no-result row), and 11 with ten posts.
        if (mPosts.isEmpty()) {
            return mLoaded ? 2 : 1;
        }
        return 1 + mPosts.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_MENU;
        }
        // Past position 0, an empty post list can only mean the no-result row, matching the count
        // of 2 above.
        return mPosts.isEmpty() ? TYPE_EMPTY : TYPE_POST;
    }

    /**
     * Every row under the menu shares the filter header.
     */
    @Override
    public long getHeaderId(int position) {
        return position == 0 ? -1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_theme_filter, parent, false);
        ThemeSearchViewHolder header = new ThemeSearchViewHolder(mContext, view, mTouchListener) {
            @Override
            public void sortList(String kindOfSort) {
                // The label is turned into a sort code and stored, so the next header bind marks
                // that order, then the list reloads.
                mArrange = arrangeOf(kindOfSort);
                if (mControllable != null) {
                    mControllable.reloadByCondition(mArrange);
                }
            }

            @Override
            public void keywordSearch(String keyword) {
                // Stored so the header's next bind shows the keyword's total and puts the keyword
                // back into the field.
                mKeyword = keyword;
                if (mControllable != null) {
                    mControllable.searchKeyword(keyword);
                }
            }

            @Override
            public void showKeyboard(EditText editText, TextView.OnEditorActionListener editorActionListener) {
                if (mControllable != null) {
                    mControllable.showKeyboard(editText, editorActionListener);
                }
            }

            @Override
            public void hideKeyboard() {
                if (mControllable != null) {
                    mControllable.hideKeyboard();
                }
            }
        };
        // Every header built receives the same fake edit field given to this adapter.
        header.setFakeEditText(mFakeEdit);
        return header;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeSearchViewHolder header = (ThemeSearchViewHolder) holder;
        header.bindOrderType(mArrange);
        // For example, with the keyword "bag" and 12 results, the keyword-total string gets "bag"
        // and 12, and the field is refilled with "bag".
        if (TextUtils.isEmpty(mKeyword)) {
            header.bindData(mContext.getString(R.string.shopping_talk_post_total, mTotalCount));
        } else {
            header.bindData(mContext.getString(R.string.shopping_talk_post_keyword_total, mKeyword, mTotalCount));
            header.setEditTextKeyword(mKeyword);
        }
    }

    /**
     * The sort code of a sort label: "P" most popular, "R" most recent, "V" most viewed.
     */
    private String arrangeOf(String kindOfSort) {
        // Compares against the localized labels. Anything that is neither "most recent" nor "most
        // viewed", including the popular label, becomes "P".
        if (kindOfSort.equals(mContext.getString(R.string.most_recent))) {
            return "R";
        } else if (kindOfSort.equals(mContext.getString(R.string.most_viewed))) {
            return "V";
        }
        return "P";
    }
}
