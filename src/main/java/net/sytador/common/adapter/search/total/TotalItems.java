/*
 * Presents the item results in one of three layouts, chosen by the current list type: a
 * single-column list, a two-per-row gallery or a card. It builds one adapter per layout over the
 * same list and forwards create and bind calls to the one matching mCurrentViewType. All three
 * route taps back to this class's moveLinkPage, so a subclass handles clicks once for every
 * layout.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.Searches;

public abstract class TotalItems implements TotalContents {

    private Context mContext;

    private List<SytadorSearchAPIResult> mList;

    private TotalItemList mListType;
    private TotalItemGallery mGalleryType;
    private TotalItemCard mCardType;

    private Searches.ListType mCurrentViewType;

    public TotalItems(Context context, List<SytadorSearchAPIResult> list, Searches.ListType listType) {
        mContext = context;
        mList = list;

        mListType = new TotalItemList(context, mList) {
            @Override
            public void moveLinkPage(String openUrl) {
                TotalItems.this.moveLinkPage(openUrl);
            }
        };

        mGalleryType = new TotalItemGallery(context, mList) {
            @Override
            public void moveLinkPage(String openUrl) {
                TotalItems.this.moveLinkPage(openUrl);
            }
        };

        mCardType = new TotalItemCard(context, mList) {
            @Override
            public void moveLinkPage(String openUrl) {
                TotalItems.this.moveLinkPage(openUrl);
            }
        };

        mCurrentViewType = listType;
    }

    @Override
    public TotalContents.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A list type other than the three known ones yields a holder around an empty plain View,
        // and onBindViewHolder then leaves it alone.
        return (mCurrentViewType == Searches.ListType.oneList) ?
                mListType.onCreateViewHolder(viewGroup, viewType) : (mCurrentViewType == Searches.ListType.twoList) ?
                mGalleryType.onCreateViewHolder(viewGroup, viewType) : (mCurrentViewType == Searches.ListType.qPlayList) ?
                mCardType.onCreateViewHolder(viewGroup, viewType) : new TotalContents.ViewHolder(new View(mContext));
    }

    @Override
    public void onBindViewHolder(TotalContents.ViewHolder viewHolder, int position) {
        if (mCurrentViewType == Searches.ListType.oneList) {
            mListType.onBindViewHolder(viewHolder, position);
        } else if (mCurrentViewType == Searches.ListType.twoList) {
            mGalleryType.onBindViewHolder(viewHolder, position);
        } else if (mCurrentViewType == Searches.ListType.qPlayList) {
            mCardType.onBindViewHolder(viewHolder, position);
        }
    }

    /**
     * A null or empty list is ignored, so the current results stay. Otherwise the new reference is
     * given to all three layouts so they stay in step.
     */
    public void changeList(List<SytadorSearchAPIResult> list) {
        if (list != null && list.size() > 0) {
            mList = list;

            mListType.changeList(list);
            mGalleryType.changeList(list);
            mCardType.changeList(list);
        }
    }

    /**
     * Appends in place to the list object shared with the three layouts, so each sees the new
     * items without a changeList call. Nothing happens if either list is null or the new one is
     * empty.
     */
    public void addMoreItem(List<SytadorSearchAPIResult> list) {
        if (list != null && list.size() > 0 && mList != null) {
            mList.addAll(list);
        }
    }

    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    public abstract void moveLinkPage(String openUrl);

    /**
     * Only changes which layout later create and bind calls use.
     */
    public void changeListType(Searches.ListType listType) {
        mCurrentViewType = listType;
    }
}
