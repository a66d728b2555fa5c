/*
 * Shows a horizontal strip of square thumbnails built from the image search log, one per logged
 * entry. The adapter reads the log once, when it is constructed. Each entry is a comma-separated
 * string whose second field is restored into a SearchInfo that supplies the thumbnail URL. Tapping
 * a thumbnail drops that entry from the log, opens the image search result screen with the
 * restored search and finishes the hosting activity. Whether the view takes up space is decided
 * once, at the end of init, from the entry count.
 */
package net.sytador.common.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.ImageSearchLogManager;
import net.sytador.common.views.SquareImageView;

public class SearchImageHistoryView extends LinearLayout {
    private RecyclerView mRecyclerView;
    /**
     * Thumbnail edge length in pixels, 68dp converted for the current density; every item view is
     * created square at this size.
     */
    private int imageSize;

    public SearchImageHistoryView(Context context) {
        super(context);
        init();
    }

    public SearchImageHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_image_history, this, true);

        imageSize = AppUtils.dipToPx(getContext(), 68);

        mRecyclerView = (RecyclerView) findViewById(R.id.image_history_recycler);
        // The scroll listener is handed the app-wide image loader so loading can follow the
        // scrolling of the strip.
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // First item gets 10dp left and 3dp right, last gets 3dp and 10dp, others 3dp each
                // side, so neighbours sit 6dp apart and the ends keep 10dp. A single item matches
                // position 0 first, so it gets 10dp left and 3dp right.
                if (view != null && parent.getAdapter() != null) {
                    int pos = parent.getChildAdapterPosition(view);
                    if (pos == 0) {
                        outRect.left = AppUtils.dipToPx(getContext(), 10);
                        outRect.right = AppUtils.dipToPx(getContext(), 3);
                    } else if (pos == parent.getAdapter().getItemCount() - 1) {
                        outRect.left = AppUtils.dipToPx(getContext(), 3);
                        outRect.right = AppUtils.dipToPx(getContext(), 10);
                    } else {
                        outRect.left = AppUtils.dipToPx(getContext(), 3);
                        outRect.right = AppUtils.dipToPx(getContext(), 3);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(new ImageAdapter());

        // The adapter has already read the log, so an empty log collapses the view to zero height
        // and hides it, while any entries give it a fixed 120dp height; nothing in this class
        // repeats the check.
        if (mRecyclerView.getAdapter().getItemCount() == 0) {
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 120)));
        }
    }


    class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * May be null, which getItemCount and onBindViewHolder treat as an empty list.
         */
        private List<String> uriList;

        public ImageAdapter() {
            uriList = ImageSearchLogManager.getInstance(getContext()).getImageLogList();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SquareImageView imageView = new SquareImageView(getContext());
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(imageSize, imageSize));
            return new ViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (uriList != null) {
                ((ViewHolder) holder).bindData(uriList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return uriList != null ? uriList.size() : 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(final String log) {
            // Entries that are empty or contain no comma are skipped entirely: no image is
            // requested and no click listener is set.
            if (!TextUtils.isEmpty(log) && log.contains(",")) {
                // Takes the second comma-separated field, e.g. "a,b,c" gives "b"; the image is
                // requested only when the restored search has a non-empty image URL.
                final String uri = log.split(",")[1];
                final SearchInfo search = AppUtils.getSearchRestoreData(uri);
                String imageUrl = search.getImageUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    Qoo10ImageLoader.getInstance().displayImage(getContext(), imageUrl, (ImageView) itemView, CommApplication.getUniversalDisplayImageOptions(), false);
                }

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry is removed from the log before the result screen opens with
                        // the restored search under "searchHistory"; the context is then cast to
                        // Activity and finished, so this view must be hosted by an Activity.
                        ImageSearchLogManager.getInstance(getContext()).removeData(log);
                        Intent restoreIntent = new Intent(getContext(), ImageSearchResultActivity.class);
                        restoreIntent.putExtra("searchHistory", search);
                        getContext().startActivity(restoreIntent);
                        ((Activity) getContext()).finish();
                    }
                });
            }
        }
    }

}
