/*
 * Shows the pictures of a media list full screen in a swipeable pager, one page per item, each
 * with a thumbnail placeholder, pinch zoom and a selection checkbox. setInitializeData must run
 * before the view is created, because the starting count feeds the bottom bar and the list feeds
 * the adapter. Selections live in the shared UpLoadImageDataHelper instance, while
 * mSelectedCountReference mirrors their number for the bottom bar and the limit check. The bottom
 * bar and the back key end the activity with result code 71 (upload paths) or 73 (current
 * position), or start the crop screen with request code 66.
 */
package net.sytador.common.camera.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.camera.data.MediaData;
import net.sytador.common.camera.util.GalleryDataHelper;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.camera.view.CameraDetailView;
import net.sytador.common.camera.view.GalleryViewPager;
import net.sytador.common.camera.view.UpLoadToastView;
import net.sytador.common.crop.UpLoadImageCropActivity;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.scaleimage.PhotoViewAttacher;

public class GalleryPagerFragment extends Fragment {

    private GalleryViewPager mViewPager;
    /**
     * Held by reference, not copied; the thumbnail callback writes newly found thumbnail URIs back
     * into these items.
     */
    private ArrayList<MediaData> mMediaDataList;

    private GalleryPagerAdapter mAdapter;

    private CameraDetailView bottomLayout;

    private UpLoadToastView mToast;

    /**
     * Starts from the caller's count, is raised or lowered by each checkbox change and is compared
     * with CameraActivity.MAX_SELECT_COUNT before a new selection is allowed.
     */
    private int mSelectedCountReference;
    /**
     * Page shown first; applied only in onActivityCreated, so later calls to setInitializeData do
     * not move an attached pager.
     */
    private int mSelectedPosition;

    public GalleryPagerFragment() {
    }

    public void setInitializeData(int position, int selectedCount, ArrayList<MediaData> dataList) {
        this.mSelectedCountReference = selectedCount;
        this.mMediaDataList = dataList;
        this.mSelectedPosition = position;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_layout_gallery_pager, container, false);

        mViewPager = (GalleryViewPager) v.findViewById(R.id.viewPager);
        bottomLayout = (CameraDetailView) v.findViewById(R.id.bottom_layout);
        bottomLayout.initGalleryPagerFragment();
        // Needs setInitializeData to have run first, otherwise the bar shows 0.
        bottomLayout.setImageCount(mSelectedCountReference);
        bottomLayout.setCameraDetailBottomListener(new CameraDetailView.CameraDetailBottomViewListener() {
            @Override
            public void onClickView(String flag) {
                // Each bottom-bar action is told apart by comparing the flag with the view's tag
                // constants.
                if (flag.equals(bottomLayout.TAG_GALLERY)) {
                    goGallery();
                } else if (flag.equals(bottomLayout.TAG_UPLOAD)) {
                    upLoadImage();
                } else if (flag.equals(bottomLayout.TAG_CROP)) {
                    goCropActivity();
                }
            }
        });
        // The root view must be focusable in touch mode and hold focus, or the key listener below
        // never receives the back key.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed and handled like the gallery button, so the activity
                // ends with the current position instead of just popping the fragment.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    goGallery();
                    return true;
                } else {
                    return false;
                }
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A pager from a newly created view gets a new adapter, which also registers the page
        // listener on that pager. Otherwise the pages are refreshed instead of being built again.
        if (mViewPager.getAdapter() == null) {
            mAdapter = new GalleryPagerAdapter();
            mViewPager.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // Jumps without animation only on the first layout; on later calls it simply reselects the
        // stored start position.
        mViewPager.setCurrentItem(mSelectedPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both loader caches are emptied on every resume, and the refresh below rebuilds all
        // pages, so each picture is decoded again from its file, for example after a crop has
        // replaced it.
        Qoo10ImageLoader.getInstance().clearMemoryCache();
        Qoo10ImageLoader.getInstance().clearDiskCache();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one page per media item and tracks each live page's zoom helper so that swiping away
     * resets the zoom of the pages around the selected one.
     */
    private class GalleryPagerAdapter extends PagerAdapter {

        /**
         * Keyed by page position; entries are added in instantiateItem and removed in destroyItem
         * through the view's tag.
         */
        private HashMap<Integer, PhotoViewAttacher> mScalierMap = new HashMap<>();

        /**
         * RGB_565 stores 2 bytes per pixel instead of 4, halving memory for large photos;
         * considerExifParams lets the EXIF orientation written below rotate thumbnails.
         */
        private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .build();

        public GalleryPagerAdapter() {
            // Registered in the constructor, so every new adapter adds one more listener to the
            // same pager.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // reset the zoom of the neighbouring pages
                    initScale(mScalierMap.get(position - 1));
                    // Selecting page 3 resets pages 2 and 4; a missing neighbour (page -1 or one
                    // not yet built) yields null, which initScale ignores.
                    initScale(mScalierMap.get(position + 1));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        private void initScale(PhotoViewAttacher scaler) {
            if (scaler != null) {
                scaler.setScale(1.f);
            }
        }

        @Override
        public int getCount() {
            return mMediaDataList == null ? 0 : mMediaDataList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes each notifyDataSetChanged destroy and instantiate every live
            // page again, which is what lets onResume show changed crops and selections.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_view_gallery_photo, container, false);
            final ImageView imgView = (ImageView) v.findViewById(R.id.imageView);
            final ImageView thumbImgView = (ImageView) v.findViewById(R.id.imageViewThumb);
            final CheckBox checkBox = (CheckBox) v.findViewById(R.id.viewCheckBox);

            // Zooming is switched on only in onLoadingComplete, so the small placeholder cannot be
            // pinched before the full picture arrives.
            final PhotoViewAttacher attacher = new PhotoViewAttacher(imgView, false);

            attacher.setMaximumScale(5.f);

            // The tag lets destroyItem find the map key; the boxed Integer compares equal to the
            // key stored by put.
            v.setTag(position);
            mScalierMap.put(position, attacher);

            final String mThumbUri = mMediaDataList.get(position).getThumbnailUri();
            String mUri = mMediaDataList.get(position).getUri();
            String mId = mMediaDataList.get(position).getId();

            // A cropped version replaces the original and needs no placeholder, so the thumbnail
            // view is hidden at once.
            if (UpLoadImageDataHelper.getInstance(getContext()).isCropImageUri(mId)) {
                mUri = String.valueOf(UpLoadImageDataHelper.getInstance(getContext()).getCropImageUri(mId));
                thumbImgView.setVisibility(View.GONE);
            } else {
                thumbImgView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mThumbUri)) {
                    Qoo10ImageLoader.getInstance().displayImage("file:///" + mThumbUri, thumbImgView, displayImageOptions);
                } else {
                    // The thumbnail lookup answers through a callback; the found URI is stored in
                    // the item so the next build of this page displays it directly.
                    GalleryDataHelper.getInstance(getActivity()).loadPhotoThumbNailUri(mMediaDataList.get(position).getId(), new GalleryDataHelper.ThumbNailUriLoadedListener() {
                        @Override
                        public void onComplete(final String thumbUri) {
                            mMediaDataList.get(position).setThumbnailUri(thumbUri);
                            try {
                                // Writes the item's rotation into the thumbnail file's EXIF
                                // orientation; on an IOException the stack trace is printed and
                                // the thumbnail is still shown, just unrotated.
                                int orientation = ImageUtils.degreeToOrientation(mMediaDataList.get(position).getDegree());
                                ExifInterface exifInterface = new ExifInterface(thumbUri);
                                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                                exifInterface.saveAttributes();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // The callback may arrive after the fragment left its activity; then
                            // there is nothing to draw on.
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            // Views may only be touched on the UI thread, and the callback is not
                            // guaranteed to run there.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Qoo10ImageLoader.getInstance().displayImage("file:///" + thumbUri, thumbImgView, displayImageOptions);
                                }
                            });
                        }
                    });
                }
            }

            // Parsed before the scheme is added, so the size check below gets the same form the
            // data list holds.
            final Uri mTempImageUri = Uri.parse(mUri);

            if (!mUri.contains("file://")) {
                mUri = "file://" + mUri;
            }
            Qoo10ImageLoader.getInstance().displayImage(mUri, imgView, displayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    attacher.setZoomable(true);
                    // Once the full picture is shown the placeholder is hidden so it does not show
                    // around a picture with different proportions.
                    thumbImgView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            final boolean isSelectItem = UpLoadImageDataHelper.getInstance(getContext()).isCheckImageUri(mMediaDataList.get(position).getId());
            // Set before the change listener is attached, so restoring the state does not alter
            // the count.
            checkBox.setChecked(isSelectItem);
            // Runs before the checkbox toggles; returning true on ACTION_UP swallows the tap so
            // the box stays as it is. Below the limit, a file that fails the size check is
            // blocked; at the limit only unchecking passes. With a limit of 10 and a count of 10,
            // tapping an unchecked box shows the toast and nothing changes.
            checkBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean isLimitOver = false;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (mSelectedCountReference < CameraActivity.MAX_SELECT_COUNT) {
                            if (!UpLoadImageDataHelper.getInstance(getContext()).checkImageSizeLimit(mTempImageUri)) {
                                showFileSizeLimitToast();
                                isLimitOver = true;
                            }
                        } else {
                            if (!checkBox.isChecked()) {
                                showNoMoreSelectToast();
                                isLimitOver = true;
                            }
                        }
                    }
                    return isLimitOver;
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mSelectedCountReference++;
                        // Stores the original URI; upLoadImage swaps in a cropped version, if any,
                        // when it builds the result.
                        UpLoadImageDataHelper.getInstance(getContext()).putCheckImageMap(mMediaDataList.get(position).getId(), Uri.parse(mMediaDataList.get(position).getUri()));
                    } else {
                        mSelectedCountReference--;
                        UpLoadImageDataHelper.getInstance(getContext()).removeCheckImage(mMediaDataList.get(position).getId());
                    }
                    bottomLayout.setImageCount(mSelectedCountReference);
                }
            });

            container.addView(v);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The tag set in instantiateItem identifies which zoom helper to drop.
            container.removeView((View) object);
            mScalierMap.remove(((View) object).getTag());
        }
    }

    /**
     * Collects a path for every checked id, taking the cropped URI over the original. "file:" URIs
     * are reduced to their path, other URIs are passed as their full string, and empty results are
     * skipped. The list goes back as "uploadList" with result code 71 before the activity
     * finishes; with no selection only a toast is shown.
     */
    private void upLoadImage() {
        if (mSelectedCountReference > 0) {

            Intent i = new Intent();
            ArrayList<String> uploadList = new ArrayList<>();
            HashMap<String, Uri> selectedItemList = UpLoadImageDataHelper.getInstance(getContext()).getCheckImageMap();
            Iterator<String> iterator = selectedItemList.keySet().iterator();
            while (iterator.hasNext()) {
                String index = iterator.next();
                Uri uri;
                if (UpLoadImageDataHelper.getInstance(getContext()).isCropImageUri(index)) {
                    uri = UpLoadImageDataHelper.getInstance(getContext()).getCropImageUri(index);
                } else {
                    uri = UpLoadImageDataHelper.getInstance(getContext()).getCheckImageUri(index);
                }
                String path = uri.toString();
                if (path.contains("file:")) {
                    path = uri.getPath();
                }
                if (!TextUtils.isEmpty(path)) {
                    uploadList.add(path);
                }
            }

            i.putExtra("uploadList", uploadList);
            getActivity().setResult(71, i);
            getActivity().finish();

        } else {
            showNoSelectedItemToast();
        }
    }

    private void goGallery() {

        // The current page is returned as "Position" with result code 73.
        int itemPos = mViewPager.getCurrentItem();

        Intent i = new Intent();
        i.putExtra("Position", itemPos);
        getActivity().setResult(73, i);
        getActivity().finish();
    }

    /**
     * Opens the crop screen for the current page, on the cropped file again if one exists. It is
     * started from the activity, so the activity's onActivityResult receives request code 66, and
     * "Tag" carries the item id, written as "null" when the id is null.
     */
    private void goCropActivity() {

        int pos = mViewPager.getCurrentItem();

        String mUri, mId;

        mId = mMediaDataList.get(pos).getId();
        mUri = mMediaDataList.get(pos).getUri();

        if (UpLoadImageDataHelper.getInstance(getContext()).isCropImageUri(mId)) {
            mUri = String.valueOf(UpLoadImageDataHelper.getInstance(getContext()).getCropImageUri(mId));
        }

        // Gets the same scheme handling as instantiateItem, so a plain path is passed as a file
        // URI.
        if (!mUri.contains("file://")) {
            mUri = "file://" + mUri;
        }

        Intent i = new Intent(getActivity(), UpLoadImageCropActivity.class);
        i.putExtra("Tag", "" + mId);
        i.setData(Uri.parse(mUri));

        getActivity().startActivityForResult(i, 66);
    }

    /**
     * One toast view is created lazily and reused by both toast helpers.
     */
    private void showNoMoreSelectToast() {
        if (mToast == null)
            mToast = new UpLoadToastView(getContext());

        // The format string receives the selection limit as its argument.
        String text = String.format(getString(R.string.guide_can_not_select_anymore), CameraActivity.MAX_SELECT_COUNT);
        mToast.makeToast(text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void showNoSelectedItemToast() {
        if (mToast == null)
            mToast = new UpLoadToastView(getContext());

        String text = getString(R.string.no_selected_photo_text);
        mToast.makeToast(text, Toast.LENGTH_SHORT);
        mToast.show();
    }


    /**
     * Shown as a dialog that cannot be cancelled; only the OK button closes it.
     */
    private void showFileSizeLimitToast() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.upload_file_size_limit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }
}
