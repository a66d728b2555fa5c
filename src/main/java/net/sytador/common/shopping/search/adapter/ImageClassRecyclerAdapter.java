/*
 * Shows the images of one classification tab at a time, chosen by setCurrentTab from the list
 * passed to setItemList. A selected tab and image position are stored in listingItemMap. When the
 * shown tab matches that tab, the image at the stored position gets the check mark and the scroll
 * listener moves to it; otherwise nothing is checked and it scrolls to 0. Image clicks go to the
 * item change listener together with the shown tab, and the adapter itself does not change the
 * selection.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ImageCalssficationInfo;
import net.sytador.common.jsonentity.ImageClassfication;
import net.sytador.common.shopping.search.searchholders.ImageClassficationViewHolder;

public class ImageClassRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private getViewHolderListener mListener;
    private ItemListChangeListener mItemChangeListener;
    private selectTabScrollListener scrollListener;

    private List<ImageClassfication> mList;
    private Context mContext;
    private int shownTab;
    /**
     * Checked image index in the shown tab; -1 means none.
     */
    private int selectPosition = -1;
    private Map<String, Integer> listingItemMap = new HashMap<>(); // Tab과 Position을 알려주는 맵 tab = tab , position = position

    public static final String LISTING_ITEM_TAB = "tab";
    public static final String LISTING_ITEM_POSITION = "position";

    public ImageClassRecyclerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageClassficationViewHolder holder = new ImageClassficationViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.category_image_class_view, null), new ImageClassficationViewHolder.ItemImageClick() {
            @Override
            public void clickItemPosition(int position, ImageCalssficationInfo imageClassInfo) {
                if (mItemChangeListener != null) {
                    // Clicking the image that is already checked does nothing. The click does not
                    // store a new selection, so the check mark moves only after setListItemMap and
                    // setCurrentTab run again.
                    if (selectPosition != position) {
                        mItemChangeListener.setItemListChange(imageClassInfo, position, shownTab);
                    }
                }
            }
        });
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageClassficationViewHolder mViewHolder = (ImageClassficationViewHolder) holder;
        // mList must be set and the shown tab index valid before binding; position indexes into
        // that tab's image list.
        mViewHolder.setImage(mList.get(shownTab).getImageList().get(position));
        mViewHolder.setPosition(position);
        mViewHolder.setCheckImage(selectPosition);
    }

    @Override
    public int getItemCount() {

        // Counts only the shown tab; a null tab entry or null image list gives 0 rows.
        return (mList.get(shownTab) != null && mList.get(shownTab).getImageList() != null) ? mList.get(shownTab).getImageList().size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItemList(List<ImageClassfication> _List) {
        mList = _List;
    }

    public void setListItemMap() {
        // Clears the stored selection by setting both tab and position to -1, so no tab matches.
        listingItemMap.put(LISTING_ITEM_TAB, -1);
        listingItemMap.put(LISTING_ITEM_POSITION, -1);
    }

    public void setListItemMap(int tabsposition, int position) {
        listingItemMap.put(LISTING_ITEM_TAB, tabsposition);
        listingItemMap.put(LISTING_ITEM_POSITION, position);
    }

    public void setCurrentTab(int position) {
        // -1 shows the first tab. One of the setListItemMap overloads must run before this, since
        // the stored Integer is unboxed for the comparison.
        if (position == -1) {
            shownTab = 0;
        } else {
            shownTab = position;
        }

        if (listingItemMap.get(LISTING_ITEM_TAB) == shownTab) {
            selectPosition = listingItemMap.get(LISTING_ITEM_POSITION);
        } else {
            selectPosition = -1;
        }

        notifyDataSetChanged();

        if (scrollListener != null) {
            if (listingItemMap.get(LISTING_ITEM_TAB) == shownTab) {
                scrollListener.onScroll(selectPosition);
            } else {
                scrollListener.onScroll(0);
            }
        }
    }

    public interface getViewHolderListener {
        void getViewHolder(int position);
    }

    public void setViewHolderListener(getViewHolderListener listener) {
        mListener = listener;
    }

    public interface ItemListChangeListener {
        void setItemListChange(ImageCalssficationInfo itemInfo, int position, int tab);
    }

    public void setItemChangeListener(ItemListChangeListener listener) {
        mItemChangeListener = listener;
    }

    public interface selectTabScrollListener {
        void onScroll(int position);
    }

    public void setSelectTabScrollListener(selectTabScrollListener listener) {
        scrollListener = listener;
    }

    public int getSelectPosition() {
        return selectPosition;
    }
}
