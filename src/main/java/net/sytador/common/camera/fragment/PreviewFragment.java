/*
 * Shows one captured or cropped image full screen with pinch zoom and a tick box, and reports the
 * user's choice back to the host activity. The image URI comes from setInitializeData or the
 * TempUri argument, and onResume swaps in a crop result stored under the key CROP. The bottom
 * bar's tags drive the flow: RETRY closes the screen and CROP starts the crop activity with
 * request code 66. UPLOAD returns result code 71 with the image path in uploadList, but only when
 * the box is ticked and the file passes the size check. The temporary CAMERA and CROP files are
 * removed in onDestroy.
 */
package net.sytador.common.camera.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.camera.view.CameraDetailView;
import net.sytador.common.camera.view.UpLoadToastView;
import net.sytador.common.crop.UpLoadImageCropActivity;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.scaleimage.PhotoViewAttacher;

public class PreviewFragment extends Fragment {

    private static final String TAG = PreviewFragment.class.getSimpleName();

    private ImageView mPreImageView;
    private CameraDetailView bottomLayout;
    /**
     * Whether the single image is ticked; UPLOAD is refused while this is false.
     */
    private boolean isCheck;
    private UpLoadToastView mToast;

    /**
     * The image that is shown and uploaded; onResume replaces it with a crop result when one
     * exists.
     */
    Uri mImageCaptureUri;

    /**
     * Sets the URI directly, but a TempUri argument read later in onCreate takes its place.
     */
    public void setInitializeData(Uri imageUri) {
        this.mImageCaptureUri = imageUri;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mImageCaptureUri = Uri.parse(getArguments().getString("TempUri"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        mPreImageView = (ImageView) view.findViewById(R.id.preview);
        bottomLayout = (CameraDetailView) view.findViewById(R.id.bottom_layout);
        bottomLayout.initPreviewFragment();

        bottomLayout.setCameraDetailBottomListener(new CameraDetailView.CameraDetailBottomViewListener() {
            @Override
            public void onClickView(String tag) {
                if(tag.equals("RETRY")) {
                    getActivity().finish();
                } else if(tag.equals("UPLOAD")) {
                    if (isCheck && mImageCaptureUri != null) {
                        if (UpLoadImageDataHelper.getInstance(getContext()).checkImageSizeLimit(mImageCaptureUri)) {
                            ArrayList<String> uploadList = new ArrayList<>();
                            uploadList.add(mImageCaptureUri.getPath());
                            Intent i = new Intent();
                            i.putExtra("uploadList", uploadList);
                            getActivity().setResult(71, i);
                            getActivity().finish();
                        } else {
                            showFileSizeLimitToast();
                        }
                    } else {
                        showNoSelectedItemToast();
                    }
                } else if(tag.equals("CROP") && mImageCaptureUri != null) {
                    Intent i = new Intent(getActivity(), UpLoadImageCropActivity.class);
                    i.putExtra("Tag", "CROP");
                    i.setData(mImageCaptureUri);
                    // Started from the activity, so the crop result goes to the activity's
                    // onActivityResult. The new image is picked up here in onResume.
                    getActivity().startActivityForResult(i, 66);
                }
            }
        });
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.viewCheckBox);
        // Starts ticked, so the bar shows a count of 1 and UPLOAD works without touching the box.
        isCheck = true;
        bottomLayout.setImageCount(isCheck ? 1 : 0);
        checkBox.setChecked(isCheck);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isCheck = isChecked;
                bottomLayout.setImageCount(isCheck ? 1 : 0);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showPreView();
    }

    private void showPreView() {
        // Skipping the memory cache and decoding to RGB_565, at two bytes per pixel, keep the
        // large preview cheap; EXIF orientation is applied on decode.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .considerExifParams(true)
                .build();

        if (mImageCaptureUri != null) {
            // Zoom stays off until the bitmap has loaded and is turned on in onLoadingComplete, so
            // a failed or cancelled load leaves it off. The maximum zoom is five times.
            final PhotoViewAttacher attacher = new PhotoViewAttacher(mPreImageView, false);
            attacher.setMaximumScale(5.0f);
            Qoo10ImageLoader.getInstance().displayImage(mImageCaptureUri.toString(), mPreImageView, displayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    attacher.setZoomable(true);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a crop, the helper holds the new file under CROP, which replaces the shown URI.
        // The loader's memory and disk caches are then cleared, so later loads read the files
        // afresh.
        if (UpLoadImageDataHelper.getInstance(getContext()).isCropImageUri("CROP")) {
            mImageCaptureUri = UpLoadImageDataHelper.getInstance(getContext()).getCropImageUri("CROP");
        }
        showPreView();
        Qoo10ImageLoader.getInstance().clearMemoryCache();
        Qoo10ImageLoader.getInstance().clearDiskCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both temporary files are deleted when the fragment is destroyed.
        UpLoadImageDataHelper.getInstance(getContext()).removeTempFile("CAMERA");
        UpLoadImageDataHelper.getInstance(getContext()).removeTempFile("CROP");
        clearBitmap();
    }

    private void clearBitmap() {
        // Drops the view's reference to the preview bitmap.
        if(mPreImageView != null)  mPreImageView.setImageBitmap(null);
    }

    private void showNoSelectedItemToast() {
        // The toast view is built on first use and reused afterwards.
        if (mToast == null){
            mToast = new UpLoadToastView(getContext());
        }

        String msg = getString(R.string.no_selected_photo_text);
        mToast.makeToast(msg, 0);
        mToast.show();
    }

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
                .create().show();
    }
}
