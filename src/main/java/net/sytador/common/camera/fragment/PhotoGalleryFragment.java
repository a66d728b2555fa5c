/*
 * Shows the device's images in a three-column grid, lets the user tick images for upload and hands
 * the ticked paths to the host activity. loadData asks GalleryDataHelper for the image list
 * through a callback that may run off the UI thread, so the result is posted back with
 * runOnUiThread and stored in the static sContentsList. The inner adapter reads that list for
 * every count and bind. The ticked set itself lives in the UpLoadImageDataHelper singleton, keyed
 * by image id. mSelectedCountReference mirrors the size of that set: it is re-read in onResume and
 * then kept in step by each checkbox change.
 */
package net.sytador.common.camera.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.camera.activity.CameraDetailActivity;
import net.sytador.common.camera.data.MediaData;
import net.sytador.common.camera.util.GalleryDataHelper;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.SquareImageView;

public class PhotoGalleryFragment extends Fragment {
    /**
     * Shared by every instance of the fragment. It stays null until the first load returns a
     * non-empty list, and an empty result leaves the previous list in place.
     */
    public static ArrayList<MediaData> sContentsList;

    private final int GALLERY_ROW_SPAN_COUNT = 3;
    /**
     * Sent as the FragmentType extra when a grid item opens the detail screen.
     */
    private int RESULT_GALLERY = 1;

    private RecyclerView mRecyclerView;
    private GalleryAdapter mAdapter;
    private TextView mSelectedCount;
    private View mSelectedCountLayout;
    /**
     * Local count of ticked images; the checkbox listeners compare it with the selection limit and
     * show it in the count bar.
     */
    private int mSelectedCountReference;
    private StaggeredGridLayoutManager mLayoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_gallery, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mSelectedCount = (TextView) view.findViewById(R.id.countText);
        mSelectedCountLayout = view.findViewById(R.id.selectedCountLayout);
        // Tapping the count bar collects one path for each ticked id and passes the list to the
        // host's uploadImages.
        mSelectedCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> contentsUriList = new ArrayList<>();
                HashMap<String, Uri> selectedItemList = UpLoadImageDataHelper.getInstance(getContext()).getCheckImageMap();
                for (String id : selectedItemList.keySet()) {
                    Uri uri;
                    // When a cropped version exists for the id, it takes precedence over the
                    // originally ticked image.
                    if (UpLoadImageDataHelper.getInstance(getContext()).isCropImageUri(id)) {
                        uri = UpLoadImageDataHelper.getInstance(getContext()).getCropImageUri(id);
                    } else { uri = UpLoadImageDataHelper.getInstance(getContext()).getCheckImageUri(id); }

                    String path = uri.toString();
                    if (path.contains("file:")) { path = uri.getPath(); }
                    if(!TextUtils.isEmpty(path)) { contentsUriList.add(path); }
                }

                // The cast throws ClassCastException if the fragment is hosted by any activity
                // other than a CameraActivity.
                CameraActivity cameraActivity = (CameraActivity) getActivity();
                cameraActivity.uploadImages(contentsUriList);
            }
        });

        // Three columns stacked vertically. GAP_HANDLING_NONE stops the layout manager from moving
        // items around to fill gaps.
        mLayoutManager = new StaggeredGridLayoutManager(GALLERY_ROW_SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mAdapter = new GalleryAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Request code 102 must match the case in onRequestPermissionsResult, which reloads once
        // the permission is granted. loadData runs right away either way, so the grid can fill or
        // stay hidden before the user answers.
        if (!PermissionUtils.permissionCheck(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")){
            //외부 저장소 쓰기 권한 요청 및 확인
            PermissionUtils.requestPermission(this, 102, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        loadData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 102:
                // Only a grant triggers a second load; a denial leaves whatever the first load
                // produced.
                if (PermissionUtils.verifyPermssions(grantResults)) {
                    loadData();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is taken from the shared helper rather than kept from before, so it matches
        // the ticked set the helper holds. The full rebind that follows then refreshes every
        // checkbox and mask.
        mSelectedCountReference = UpLoadImageDataHelper.getInstance(getContext()).getCheckImageSize();
        initSelectedCount();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the count bar only for a positive count. At zero the bar is GONE and its text is left
     * as it was.
     */
    private void initSelectedCount() {
        if (mSelectedCountReference > 0) {
            mSelectedCountLayout.setVisibility(View.VISIBLE);
            mSelectedCount.setText(String.valueOf(mSelectedCountReference));
        } else {
            mSelectedCountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The getActivity check drops results that arrive after the fragment has left its activity.
     */
    public void loadData()
    {
        GalleryDataHelper.getInstance(getActivity()).loadImageList(new GalleryDataHelper.ImageLoadedListener() {
            @Override
            public void onComplete(final ArrayList<MediaData> list) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Views are touched only on the UI thread; a null or empty list hides
                            // the grid.
                            if (list != null && list.size() > 0) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                sContentsList = list;
                                if (mAdapter != null) { mAdapter.notifyDataSetChanged(); }
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Scrolls the grid so the item at pos, an index into sContentsList, comes into view.
     * mRecyclerView must already exist, so call this after onCreateView.
     */
    public void setInitializeData(int pos) {
        mRecyclerView.scrollToPosition(pos);
    }

    /**
     * Adapter over sContentsList with a single view type; every cell inflates item_view_gallery
     * and uses the shared image options below.
     */
    private class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private DisplayImageOptions displayImageOptions;

        GalleryAdapter() {
            // The old bitmap is kept while the next one loads, images are cached in memory and on
            // disk, and EXIF orientation is applied when decoding.
            displayImageOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GalleryItemViewHolder(getInflatedView(parent, R.layout.item_view_gallery));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // This is always true, because getItemViewType returns 0 for every position.
            if (holder.getItemViewType() == 0) {
                GalleryItemViewHolder itemViewHolder = (GalleryItemViewHolder) holder;
                itemViewHolder.bindData(sContentsList.get(position));
            }
        }

        @Override
        public int getItemViewType(int position) { return 0; }

        @Override
        public int getItemCount() {
            // Returns zero before the first successful load, so the grid starts empty.
            return sContentsList == null ? 0 : sContentsList.size();
        }

        private View getInflatedView(ViewGroup parent, int resId) {
            View v = LayoutInflater.from(getActivity()).inflate(resId, parent, false);
            return v;
        }

        /**
         * Holds one grid cell: the square thumbnail, a mask shown over ticked items, and the
         * selection checkbox.
         */
        private class GalleryItemViewHolder extends MainBaseRecyclerViewAdapter<MediaData> {
            private SquareImageView mContentsImageView;
            private CheckBox mCheckBox;
            private View mMaskView;
            private final int MAX_SELECT_COUNT = CameraActivity.MAX_SELECT_COUNT;
            private Qoo10ImageLoader imageLoader = Qoo10ImageLoader.getInstance();
            /**
             * The item last bound to this holder. Async thumbnail callbacks compare against it,
             * because the holder is reused while scrolling.
             */
            private MediaData mBoundData;

            public GalleryItemViewHolder(View itemView) {
                super(itemView);

                mContentsImageView = (SquareImageView) itemView.findViewById(R.id.imageView);
                mContentsImageView.changeBorder(Color.parseColor("#dddddd"));
                mMaskView = itemView.findViewById(R.id.viewMask);
                mCheckBox = (CheckBox) itemView.findViewById(R.id.viewCheckBox);
            }

            @Override
            public void bindData(final MediaData data) {
                // Recorded first, so any earlier pending thumbnail load for this holder sees the
                // change. A null item leaves the previous click handler, image and checkbox state
                // untouched.
                mBoundData = data;
                if (data != null) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        Intent i = new Intent(getActivity(), CameraDetailActivity.class);
                        i.putExtra("FragmentType",RESULT_GALLERY);
                        // The position is found by indexOf in the current list at click time, not
                        // from the adapter position. The result returns to the activity under
                        // request code 77.
                        i.putExtra("Position", sContentsList.indexOf(data));
                        getActivity().startActivityForResult(i, 77);
                        }
                    });

                    String thumbUri = data.getThumbnailUri();
                    Uri imageUri = Uri.parse(data.getUri());
                    if (UpLoadImageDataHelper.getInstance(getContext()).isCropImageUri(data.getId())) {
                        //크롭한 이미지
                        imageUri = UpLoadImageDataHelper.getInstance(getContext()).getCropImageUri(data.getId());
                        Bitmap bitmap = UpLoadImageDataHelper.getInstance(getContext()).getCropThumbBitmap(imageUri, itemView.getWidth(), itemView.getHeight());
                        // If no bitmap comes back, the view keeps what it showed before, since
                        // nothing else is set here.
                        if (bitmap != null) {
                            mContentsImageView.setImageBitmap(bitmap);
                        }
                    } else if (!TextUtils.isEmpty(thumbUri)) {
                        imageLoader.displayImage("file:///" + thumbUri, mContentsImageView, displayImageOptions);
                    } else {
                        GalleryDataHelper.getInstance(getContext()).loadPhotoThumbNailUri(data.getId(), new GalleryDataHelper.ThumbNailUriLoadedListener() {
                            @Override
                            public void onComplete(final String uri) {

                                if (!TextUtils.isEmpty(uri)) {
                                    // The found path is cached on the item, so the next bind takes
                                    // the direct thumbnail branch.
                                    data.setThumbnailUri(uri);
                                    try {
                                        // The item's degree is turned into an EXIF orientation
                                        // value and written into the thumbnail file. The loader
                                        // honours EXIF, so it then draws the thumbnail rotated
                                        // like the original. A failed write is only logged, and
                                        // the image is still shown.
                                        int orientation = ImageUtils.degreeToOrientation(data.getDegree());
                                        ExifInterface exifInterface = new ExifInterface(uri);
                                        exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                                        exifInterface.saveAttributes();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The holder may have been recycled for another item
                                                // by now, so the image is only drawn if it still
                                                // shows this data.
                                                if (mBoundData == data) {
                                                    imageLoader.displayImage("file:///" + uri, mContentsImageView, displayImageOptions);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A fixed placeholder is shown when the lookup
                                                // returns no path.
                                                mContentsImageView.setImageResource(R.drawable.qsq_mameimg);
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }

                    mMaskView.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
                    // The old listener is removed before setChecked. Otherwise, restoring the
                    // state of a recycled cell would fire it and change both the count and the
                    // ticked set.
                    mCheckBox.setOnCheckedChangeListener(null);
                    // The checkbox and mask follow the shared ticked set, so the final mask state
                    // comes from this lookup.
                    boolean isSelected = UpLoadImageDataHelper.getInstance(getContext()).isCheckImageUri(data.getId());
                    mCheckBox.setChecked(isSelected);
                    mMaskView.setVisibility(isSelected ? View.VISIBLE : View.GONE);

                    // Holds the crop file when there is one, else the original; the size limit is
                    // tested on this URI.
                    final Uri tempImageUri = imageUri;
                    // Runs on ACTION_UP, before the checkbox toggles. Returning true consumes the
                    // touch, and the box stays as it is. Below the limit, the image must pass the
                    // size check; at the limit, only an already ticked box may change, which
                    // unticks it. Example: with the count equal to MAX_SELECT_COUNT, tapping an
                    // unticked box shows the toast, while tapping a ticked one unticks it and the
                    // count drops by one.
                    mCheckBox.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                if (mSelectedCountReference < MAX_SELECT_COUNT) {
                                    if (!UpLoadImageDataHelper.getInstance(getContext()).checkImageSizeLimit(tempImageUri)) {
                                        showFileSizeLimitToast();
                                        return true;
                                    }
                                } else if (!mCheckBox.isChecked()) {
                                    showNoMoreSelectToast();
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // The map stores the original URI by id even for cropped items; crop
                            // URIs are looked up separately by id when the upload list is built.
                            if (mSelectedCountReference <= MAX_SELECT_COUNT) {
                                if (isChecked) {
                                    mSelectedCountReference++;
                                    UpLoadImageDataHelper.getInstance(getContext()).putCheckImageMap(data.getId(), Uri.parse(data.getUri()));
                                } else {
                                    mSelectedCountReference--;
                                    UpLoadImageDataHelper.getInstance(getContext()).removeCheckImage(data.getId());
                                }
                                mMaskView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                                // The count bar stays visible only while at least one image is
                                // ticked.
                                if (mSelectedCountReference > 0) {
                                    mSelectedCountLayout.setVisibility(View.VISIBLE);
                                } else {
                                    mSelectedCountLayout.setVisibility(View.GONE);
                                }
                                mSelectedCount.setText(String.valueOf(mSelectedCountReference));
                            }

                        }
                    });
                }
            }
        }
    }

    private void showNoMoreSelectToast() {
        // The string resource is a format that takes the limit as its argument. The toast uses the
        // application context and is centred on screen.
        String msg = String.format(getString(R.string.guide_can_not_select_anymore), CameraActivity.MAX_SELECT_COUNT);
        Toast toast = Toast.makeText(CommApplication.sAppContext, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void showFileSizeLimitToast() {
        // Although named as a toast, this is a modal dialog that only its OK button closes.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.upload_file_size_limit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create().show();
    }

}
