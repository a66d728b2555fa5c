/*
 * Shows the device's videos as a three-column grid of thumbnails with play times, and opens a
 * player when a cell that has a thumbnail is tapped. After the activity is created, loadData asks
 * GalleryDataHelper for the video list on a background thread. It then switches to the UI thread
 * to hand the list to GalleryAdapter, or to hide the grid when the list is empty. Each
 * GalleryItemViewHolder fills its image from a stored thumbnail path or, when none is known, from
 * a second background lookup. That lookup's result is applied only if the holder still shows the
 * same item. The storage permission is requested alongside the first load, and a grant triggers a
 * second load.
 */
package net.sytador.common.camera.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import net.sytador.common.R;
import net.sytador.common.camera.activity.VideoPlayActivity;
import net.sytador.common.camera.data.MediaData;
import net.sytador.common.camera.util.GalleryDataHelper;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.SquareImageView;

public class VideoGalleryFragment extends Fragment {
    /**
     * Intent extra key under which a tapped item's media URI is passed to VideoPlayActivity.
     */
    public static final String VIDEO_URI_KEY = "videoUri";
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private GalleryAdapter mAdapter;
    /**
     * Number of columns in the vertical staggered grid.
     */
    private final int GALLERY_ROW_SPAN_COUNT = 3;
    /**
     * The list the adapter shows. It is replaced whole on each non-empty load and read by
     * getItemCount and onBindViewHolder. It stays null until the first non-empty load, so the
     * adapter reports zero items until then.
     */
    private ArrayList<MediaData> mContentsList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_gallery, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Vertical staggered grid with three columns; with GAP_HANDLING_NONE the layout manager
        // does not move items to close gaps between columns.
        mLayoutManager = new StaggeredGridLayoutManager(GALLERY_ROW_SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        ((TextView) view.findViewById(R.id.noItemTextView)).setText(R.string.no_video_text);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading is not gated on the permission: loadData runs at once either way, and
        // onRequestPermissionsResult loads again once request code 102 is granted.
        if (!PermissionUtils.permissionCheck(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            PermissionUtils.requestPermission(this, 102,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
        }

        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 102, the one used in onActivityCreated, is handled; a refused grant
        // leaves whatever the first load showed.
        switch (requestCode) {
            case 102:
                if (PermissionUtils.verifyPermssions(grantResults)) {
                    loadData();
                }
                break;
        }
    }

    /**
     * Public so a caller can refresh the grid. The listener is invoked on the helper's worker
     * thread, so every view and field change is posted to the UI thread.
     */
    public void loadData() {
        GalleryDataHelper.getInstance(getActivity()).loadVideoList(new GalleryDataHelper.ImageLoadedListener() {
            @Override
            public void onComplete(final ArrayList<MediaData> list) {
                // A fragment detached before the query finished has no activity to post to, so the
                // result is dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a list of 5 videos shows the grid with 5 cells; a null or empty
                        // list hides the grid instead.
                        if (list != null && list.size() > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mContentsList = list;

                            // The adapter is made once and reused; it reads mContentsList
                            // directly, so swapping the field and notifying is enough on later
                            // loads.
                            if (mAdapter == null) {
                                mAdapter = new GalleryAdapter();
                            }
                            // The first non-empty load attaches the adapter, which lays out the
                            // whole grid; later loads only notify the change.
                            if (mRecyclerView.getAdapter() != mAdapter) {
                                mRecyclerView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }

                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
    }

    /**
     * Adapter with a single view type whose cells all come from item_view_gallery and draw their
     * data from mContentsList.
     */
    private class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Options shared by every cell's image load: cached in memory and on disk, EXIF rotation
         * ignored, and the view not cleared before a new image is loaded into it.
         */
        private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .build();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GalleryItemViewHolder(getInflatedView(parent, R.layout.item_view_gallery));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // getItemViewType always returns 0, so every holder passes this check and is bound to
            // the item at its position.
            if (holder.getItemViewType() == 0) {
                GalleryItemViewHolder itemViewHolder = (GalleryItemViewHolder) holder;
                itemViewHolder.bindData(mContentsList.get(position));
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return mContentsList == null ? 0 : mContentsList.size();
        }

        private View getInflatedView(ViewGroup parent, int resId) {
            View v = LayoutInflater.from(getActivity()).inflate(resId, parent, false);
            return v;
        }

        /**
         * Holds one cell's thumbnail, duration label and selection mask. mBoundData records which
         * item the cell shows now, so a background thumbnail lookup that finishes after the cell
         * was rebound can be discarded.
         */
        private class GalleryItemViewHolder extends MainBaseRecyclerViewAdapter<MediaData> {
            private Qoo10ImageLoader imageLoader = Qoo10ImageLoader.getInstance();
            private SquareImageView mContentsImageView;
            private TextView mDurationText;
            private View mMaskView;
            private MediaData mBoundData;

            public GalleryItemViewHolder(View itemView) {
                super(itemView);
                mContentsImageView = (SquareImageView) itemView.findViewById(R.id.imageView);
                mContentsImageView.changeBorder(Color.parseColor("#dddddd"));
                mMaskView = itemView.findViewById(R.id.viewMask);
                mDurationText = (TextView) itemView.findViewById(R.id.textDuration);

                // The cell layout carries a check box that this screen does not use, so it is
                // hidden once per holder.
                View checkBoxView = itemView.findViewById(R.id.viewCheckBox);
                checkBoxView.setVisibility(View.GONE);
            }

            /**
             * Shown when a tapped item has no thumbnail path; the dialog can only be closed with
             * its OK button.
             */
            private void showUnsupportedVideoAlert() {
                new AlertDialog.Builder(getActivity())
                        .setMessage(android.R.string.VideoView_error_text_unknown)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false).create().show();
            }

            @Override
            public void bindData(final MediaData data) {
                // Recorded before the null check, so binding null also clears the item that
                // pending lookups compare against; the views and click listener keep their
                // previous state.
                mBoundData = data;
                if (data != null) {
                    // The listener reads the thumbnail URI at tap time. An item whose thumbnail
                    // arrives later through the lookup below therefore becomes playable without
                    // rebinding.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(data.getThumbnailUri())) {
                                Intent videoIntent = new Intent(getActivity(), VideoPlayActivity.class);
                                videoIntent.putExtra(VIDEO_URI_KEY, data.getUri());
                                // Started from the activity with request code 80, so any result is
                                // delivered to the activity's onActivityResult rather than this
                                // fragment's.
                                getActivity().startActivityForResult(videoIntent, 80);
                            } else {
                                showUnsupportedVideoAlert();
                            }

                        }
                    });

                    String thumbUri = data.getThumbnailUri();
                    if (!TextUtils.isEmpty(thumbUri)) {
                        File file = new File(thumbUri);
                        // A path recorded in the media store may point to a file that is gone or
                        // empty; such items get the placeholder image instead of a load.
                        if (file.exists() && file.length() > 0) {
                            imageLoader.displayImage("file:///" + thumbUri, mContentsImageView, displayImageOptions);
                        } else {
                            mContentsImageView.setImageResource(R.drawable.qsq_mameimg);
                        }
                    } else {
                        // No thumbnail was known when the list was built, so one is looked up, and
                        // possibly generated, on the helper's worker thread; this callback also
                        // runs there.
                        GalleryDataHelper.getInstance(getContext()).loadVideoThumbNailUri(data.getId(), new GalleryDataHelper
                                .ThumbNailUriLoadedListener() {
                            @Override
                            public void onComplete(String uri) {
                                if (!TextUtils.isEmpty(uri)) {
                                    // Stored on the shared item, so later binds of this item take
                                    // the direct path above and skip the lookup.
                                    data.setThumbnailUri(uri);
                                    if (getActivity() != null) {
                                        // By the time this runs the holder may be recycled for
                                        // another item. The image is set only if the view still
                                        // shows this item.
                                        getActivity().runOnUiThread(new VideoItemImgSetRunnable(data));
                                    }
                                } else {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Same guard as VideoItemImgSetRunnable: the
                                                // placeholder is set only if this holder still shows
                                                // the item the lookup was for.
                                                if (mBoundData != data) {
                                                    return;
                                                }
                                                mContentsImageView.setImageResource(R.drawable.qsq_mameimg);
                                            }
                                        });
                                    }
                                }

                            }
                        });
                    }
                    mDurationText.setVisibility(View.VISIBLE);
                    // Example: a duration of 125000 ms is shown as 02:05.
                    mDurationText.setText(getTimeString(data.getDuration()));
                    // Selected items show the mask over their thumbnail and others hide it, so a
                    // recycled cell does not keep another item's mask.
                    mMaskView.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
                }
            }

            /**
             * Formats a millisecond duration as minutes:seconds, each with at least two digits.
             * Minutes are not wrapped into hours: 3725000 ms is 3725 s, which gives 62 minutes and
             * 5 seconds, shown as 62:05. The seconds conversion drops fractions, so 59999 ms shows
             * as 00:59.
             */
            private String getTimeString(long milliSeconds) {
                NumberFormat numberFormat = new DecimalFormat("##00");
                long seconds = TimeUnit.MILLISECONDS.toSeconds(milliSeconds);
                int minutesPart = (int) (seconds / 60);
                int secondsPart = (int) (seconds - minutesPart * 60);
                return String.format("%s:%s", numberFormat.format(minutesPart), numberFormat.format(secondsPart));
            }

            /**
             * Applies a looked-up thumbnail on the UI thread. It captures the item, not the
             * holder's current binding, so run can tell whether the holder has moved on to another
             * item.
             */
            private class VideoItemImgSetRunnable implements Runnable {
                private MediaData mData;

                public VideoItemImgSetRunnable(MediaData data) {
                    mData = data;
                }

                @Override
                public void run() {
                    if (mBoundData != mData) {
                        return;
                    }
                    // This runnable is only posted after a non-empty URI was stored, so this is a
                    // path. The file is still checked again because it may be missing or empty.
                    String uri = mData.getThumbnailUri();
                    File file = new File(uri);
                    if (file.exists() && file.length() > 0) {
                        imageLoader.displayImage("file:///" + uri, mContentsImageView,
                                displayImageOptions);
                    } else {
                        mContentsImageView.setImageResource(R.drawable.qsq_mameimg);
                    }
                }
            }
        }
    }
}
