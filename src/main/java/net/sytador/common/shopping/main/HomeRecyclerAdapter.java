/*
 * Feeds the shopping home list: a fixed run of section rows followed by a Q special block whose
 * length follows the banner list. getItemViewType maps each position to a type, and
 * onCreateViewHolder builds a holder for that type, either an inflated layout or a MainSessionView
 * made in code. onBindViewHolder fills the holder, either from the stored ShoppingHomeDataList or
 * by letting it load its own contents. setData, setQSpecialData and actTimer only store values, so
 * the caller must notify the adapter to see them drawn. Holders that are HomeContents are
 * collected so logoClickRandomAdapter can reach them.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.contentsview.HomeContents;
import net.sytador.common.shopping.main.holders.MainAuctionViewHolder;
import net.sytador.common.shopping.main.holders.MainBannerViewHoler;
import net.sytador.common.shopping.main.holders.MainBestSellerViewHoler;
import net.sytador.common.shopping.main.holders.MainBrandZoneHolder;
import net.sytador.common.shopping.main.holders.MainGroupBuyViewHoler;
import net.sytador.common.shopping.main.holders.MainGroupCategoryViewHoler;
import net.sytador.common.shopping.main.holders.MainLoyaltyViewHolder;
import net.sytador.common.shopping.main.holders.MainLuckyPriceViewHolder;
import net.sytador.common.shopping.main.holders.MainMobileEventViewHolder;
import net.sytador.common.shopping.main.holders.MainQSpecialFooterViewHolder;
import net.sytador.common.shopping.main.holders.MainQSpecialHeaderViewHolder;
import net.sytador.common.shopping.main.holders.MainQSpecialViewHolder;
import net.sytador.common.shopping.main.holders.MainQchanceViewHolder;
import net.sytador.common.shopping.main.holders.MainTimeSaleViewHoler;
import net.sytador.common.shopping.main.holders.MainTodaysDealViewHoler;
import net.sytador.common.views.MainSessionView;

import java.util.ArrayList;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Home API data; while null, the sections that bind from it are skipped and keep whatever they
     * showed before.
     */
    private ShoppingHomeDataList data;
    /**
     * Q special banners; null hides the header and footer and leaves no item rows in the count.
     */
    private BannerDataList qSpecialData;
    private Context mContext;
    /**
     * Passed to the lucky price row on each bind; true until actTimer sets it otherwise.
     */
    private boolean mActTime = true;
    /** The section rows made so far, for {@link #logoClickRandomAdapter()}. */
    private ArrayList<HomeContents> mContentsHolders = new ArrayList<>();
    /** The list the rows are made for, so that an inflated row keeps its layout params. */
    private ViewGroup mParent;

    /**
     * The context builds the MainSessionView rows and the layout inflater.
     */
    public HomeRecyclerAdapter(Context con){
        mContext = con;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Must be set before newViewHolder, since getInflatedView inflates against mParent.
        mParent = parent;
        RecyclerView.ViewHolder holder = newViewHolder(viewType);
        // A holder is added once, when it is created, not on each bind; holders that are not
        // HomeContents are never reached by logoClickRandomAdapter.
        if (holder instanceof HomeContents) {
            mContentsHolders.add((HomeContents) holder);
        }
        return holder;
    }

    /**
     * Six types get a MainSessionView built in code; the rest inflate a layout. A type with no
     * branch yields null.
     */
    private RecyclerView.ViewHolder newViewHolder(int viewType) {
        if (viewType == MainBannerViewHoler.VIEW_TYPE) {
            return new MainBannerViewHoler(getInflatedView(R.layout.shopping_view_home_banner));
        } else if (viewType == MainBestSellerViewHoler.VIEW_TYPE) {
            return new MainBestSellerViewHoler(getInflatedView(R.layout.shopping_view_home_best));
        } else if (viewType == MainTimeSaleViewHoler.VIEW_TYPE) {
            return new MainTimeSaleViewHoler(new MainSessionView(mContext));
        } else if (viewType == MainTodaysDealViewHoler.VIEW_TYPE) {
            return new MainTodaysDealViewHoler(new MainSessionView(mContext));
        } else if (viewType == MainGroupBuyViewHoler.VIEW_TYPE) {
            return new MainGroupBuyViewHoler(new MainSessionView(mContext));
        } else if (viewType == MainQchanceViewHolder.VIEW_TYPE) {
            return new MainQchanceViewHolder(new MainSessionView(mContext));
        } else if (viewType == MainGroupCategoryViewHoler.VIEW_TYPE) {
            return new MainGroupCategoryViewHoler(getInflatedView(R.layout.shopping_view_home_group_icon));
        } else if (viewType == MainMobileEventViewHolder.VIEW_TYPE) {
            return new MainMobileEventViewHolder(getInflatedView(R.layout.shopping_view_home_mobile_event));
        } else if (viewType == MainLuckyPriceViewHolder.VIEW_TYPE) {
            return new MainLuckyPriceViewHolder(getInflatedView(R.layout.shopping_item_home_lucky_price));
        } else if (viewType == MainAuctionViewHolder.VIEW_TYPE) {
            return new MainAuctionViewHolder(new MainSessionView(mContext));
        } else if (viewType == MainLoyaltyViewHolder.VIEW_TYPE) {
            return new MainLoyaltyViewHolder(getInflatedView(R.layout.shopping_main_loyalty));
        } else if (viewType == MainBrandZoneHolder.VIEW_TYPE) {
            return new MainBrandZoneHolder(new MainSessionView(mContext));
        } else if (viewType == MainQSpecialHeaderViewHolder.VIEW_TYPE) {
            return new MainQSpecialHeaderViewHolder(getInflatedView(R.layout.shopping_main_qspecial_header));
        } else if (viewType == MainQSpecialViewHolder.VIEW_TYPE) {
            return new MainQSpecialViewHolder(getInflatedView(R.layout.shopping_main_contents_qspecial));
        } else if (viewType == MainQSpecialFooterViewHolder.VIEW_TYPE) {
            return new MainQSpecialFooterViewHolder(getInflatedView(R.layout.shopping_main_qspecial_footer));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Two kinds of rows: banner, time sale, today's deal, group buy, group category, auction
        // and brand zone call loadContents whatever data holds; best seller, Q chance, mobile
        // event, lucky price and loyalty bind a part of data and are skipped while it is null.
        if (holder.getItemViewType() == MainBannerViewHoler.VIEW_TYPE) {
            MainBannerViewHoler viewHolder = (MainBannerViewHoler) holder;

            viewHolder.loadContents();
        } else if (holder.getItemViewType() == MainBestSellerViewHoler.VIEW_TYPE) {
            if (data != null) {
                MainBestSellerViewHoler viewHoler = (MainBestSellerViewHoler) holder;
                viewHoler.bindData(data.getBestSeller());
            }

        } else if (holder.getItemViewType() == MainTimeSaleViewHoler.VIEW_TYPE) {
            MainTimeSaleViewHoler viewHolder = (MainTimeSaleViewHoler) holder;
            viewHolder.loadContents();
        } else if (holder.getItemViewType() == MainTodaysDealViewHoler.VIEW_TYPE) {
            MainTodaysDealViewHoler viewHolder = (MainTodaysDealViewHoler) holder;
            viewHolder.loadContents();
        } else if (holder.getItemViewType() == MainGroupBuyViewHoler.VIEW_TYPE) {
            MainGroupBuyViewHoler viewHolder = (MainGroupBuyViewHoler) holder;
            viewHolder.loadContents();
        } else if (holder.getItemViewType() == MainQchanceViewHolder.VIEW_TYPE) {
            if (data != null) {
                MainQchanceViewHolder viewHolder = (MainQchanceViewHolder) holder;
                viewHolder.bindData(data.getqChanceInfoList());
            }

        } else if (holder.getItemViewType() == MainGroupCategoryViewHoler.VIEW_TYPE) {
            MainGroupCategoryViewHoler viewHolder = (MainGroupCategoryViewHoler) holder;
            viewHolder.loadContents();
        } else if (holder.getItemViewType() == MainMobileEventViewHolder.VIEW_TYPE) {
            if (data != null) {
                MainMobileEventViewHolder viewHolder = (MainMobileEventViewHolder) holder;
                viewHolder.bindData(data.getEventList());
            }

        } else if (holder.getItemViewType() == MainLuckyPriceViewHolder.VIEW_TYPE) {
            if (data != null) {
                MainLuckyPriceViewHolder viewHolder = (MainLuckyPriceViewHolder) holder;
                viewHolder.bindData(data.getLuckyInfoList());
                // The timer flag is applied only here, so a change made through actTimer reaches
                // this row on its next bind.
                viewHolder.actTimer(mActTime);
            }

        } else if (holder.getItemViewType() == MainAuctionViewHolder.VIEW_TYPE) {
            MainAuctionViewHolder viewHolder = (MainAuctionViewHolder) holder;
            viewHolder.loadContents();
        } else if (holder.getItemViewType() == MainLoyaltyViewHolder.VIEW_TYPE) {
            if (data != null) {
                MainLoyaltyViewHolder viewHolder = (MainLoyaltyViewHolder) holder;
                viewHolder.bindData(data.getLoyaltyInfo());
            }

        } else if (holder.getItemViewType() == MainBrandZoneHolder.VIEW_TYPE) {
            MainBrandZoneHolder viewHolder = (MainBrandZoneHolder) holder;
            viewHolder.loadContents();
        } else if (holder.getItemViewType() == MainQSpecialHeaderViewHolder.VIEW_TYPE) {
            // The header is hidden when there is no data. With data present, the view is shown
            // again.
            if (qSpecialData == null) {
                MainQSpecialHeaderViewHolder viewHolder = (MainQSpecialHeaderViewHolder) holder;
                viewHolder.dataNullHideView();
            } else {
                holder.itemView.findViewById(R.id.home_title_button).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.home_title_underline_image).setVisibility(View.VISIBLE);
            }
        } else if (holder.getItemViewType() == MainQSpecialViewHolder.VIEW_TYPE) {
            MainQSpecialViewHolder viewHolder = (MainQSpecialViewHolder) holder;
            // A null or empty list binds null; otherwise the entry index is the position minus 13.
            int qSpecialListSize = 0;
            if (qSpecialData != null) {
                qSpecialListSize = qSpecialData.size();
            }

            BannerDataList.BannerDataItem data = null;
            if (qSpecialListSize > 0) {
                data = qSpecialData.get(position - 13);
            }
            viewHolder.bindData(data);
        } else if (holder.getItemViewType() == MainQSpecialFooterViewHolder.VIEW_TYPE) {
            // As with the header, the footer is made visible again when data exists, because a
            // holder hidden on an earlier bind may be reused for this row.
            if (qSpecialData == null) {
                MainQSpecialFooterViewHolder viewHolder = (MainQSpecialFooterViewHolder) holder;
                viewHolder.dataNullHideView();
            } else {
                holder.itemView.findViewById(R.id.qspecial_footer).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow rows, not the data they show.
        return position;
    }


    @Override
    public int getItemCount() {
        // Fifteen rows without Q special data; with n entries, 15 + n − 1. For n = 3 that gives 17
        // rows, and an empty list gives 14.
        int qSpecialSize = 0;
        int qSpecialCount = 15;
        if (qSpecialData != null) {
            qSpecialSize = qSpecialData.size();
            qSpecialCount += qSpecialSize - 1;
        }
        return qSpecialCount;
    }


    @Override
    public int getItemViewType(int position) {
        // Up to position 13, and at every position when there is no Q special data, the view type
        // is the position itself, so each section row has its own type. Beyond 13 with n entries,
        // position n + 13 is the footer and the rest are item rows. For example, n = 3 gives 17
        // rows, with positions 14 and 15 as items and 16 as the footer.
        if (position <= 13 || qSpecialData == null)
            return position;
        if (position == qSpecialData.size() + 13)
            return MainQSpecialFooterViewHolder.VIEW_TYPE;
        return MainQSpecialViewHolder.VIEW_TYPE;
    }

    private View getInflatedView(int resId) {
        // Inflated against the list, so that the layout's root layout params (full width) are kept.
        View v = LayoutInflater.from(mContext).inflate(resId, mParent, false);
        return v;
    }

    public void setData(ShoppingHomeDataList data) {
        // Only stores the list; the rows show it after the adapter is notified and rebinds them.
        this.data = data;
    }

    public ShoppingHomeDataList getData() {
        return data;
    }

    public void actTimer(boolean actTime) {
        // Read by the lucky price row on its next bind; nothing is redrawn here.
        this.mActTime = actTime;
    }

    public void setQSpecialData(BannerDataList qSpecialData) {
        // This changes getItemCount and getItemViewType at once, so the adapter should be notified
        // right after it is set to keep the list in step.
        this.qSpecialData = qSpecialData;
    }

    /**
     * Asks for the main item API data (time sale, theme) that the row at pos shows; the home
     * contents override it to send the request and redraw the row when the answer is in.
     */
    public void requestAPI(int pos) {
    }

    /**
     * The top menu entries of the contents changed. This adapter has no top menu row, so there is
     * nothing to redraw.
     */
    public void notifyTopMenuChanged() {
    }

    /**
     * The home was asked again (its logo tapped): every paged section goes back to its first page
     * before the rows are redrawn.
     */
    public void logoClickRandomAdapter() {
        // Runs over every HomeContents holder created so far, including ones not currently on
        // screen.
        for (HomeContents contents : mContentsHolders) {
            contents.refreshContentsIndex();
        }
    }
}
