/*
 * Shows a link preview card inflated from a layout: an image, a title line and a URL line. Callers
 * fill it with either bindData, which loads the thumbnail image asynchronously through the shared
 * image loader, or noThumbBindData, which hides the image and shows text only. Both read from the
 * same LinkThumbData and write to the three views that init looks up once.
 */
package net.sytador.common.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.R;
import net.sytador.common.camera.data.LinkThumbData;
import net.sytador.common.utils.Qoo10ImageLoader;

public class BigThumbNailView extends RelativeLayout {

    private ImageView mImageView;
    private TextView mTitleTextView;
    private TextView mUrlTextView;

    public BigThumbNailView(Context context) {
        super(context);
        init();
    }

    public BigThumbNailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates into this view as its root, so the three findViewById lookups below must run after
     * inflation. Both constructors call this, so the fields are set before any bind call.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_upload_link_bigthumb, this, true);

        mImageView = (ImageView) findViewById(R.id.big_thumb_image);
        mTitleTextView = (TextView) findViewById(R.id.big_thumb_title);
        mUrlTextView = (TextView) findViewById(R.id.big_thumb_text);

    }

    public void bindData(LinkThumbData mLinkThumbData) {

        // A null argument leaves whatever the views already show unchanged.
        if (mLinkThumbData != null) {

            // Restores the image in case noThumbBindData hid it earlier on this same view.
            mImageView.setVisibility(VISIBLE);

            Qoo10ImageLoader.getInstance().displayImage(mLinkThumbData.getThumbImageUrl(), mImageView, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The loading drawable is centred and unscaled while waiting, and it is reused
                    // on failure, so a failed load looks the same as a pending one.
                    mImageView.setImageResource(R.drawable.loading_l);
                    mImageView.setScaleType(ImageView.ScaleType.CENTER);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mImageView.setImageResource(R.drawable.loading_l);
                    mImageView.setScaleType(ImageView.ScaleType.CENTER);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Only a real loaded bitmap is cropped to fill the view.
                    mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            mTitleTextView.setText(mLinkThumbData.getThumbTitle());

            // The domain is preferred when it has text; an empty or null domain falls back to the
            // full thumb URL.
            if (!TextUtils.isEmpty(mLinkThumbData.getThumbDomain())) {
                mUrlTextView.setText(mLinkThumbData.getThumbDomain());
            } else {
                mUrlTextView.setText(mLinkThumbData.getThumbUrl());
            }
        }
    }

    public void noThumbBindData(LinkThumbData mLinkThumbData) {

        if (mLinkThumbData != null) {

            mImageView.setVisibility(GONE);

            mTitleTextView.setText(mLinkThumbData.getThumbTitle());
            mUrlTextView.setText(mLinkThumbData.getThumbUrl());
        }
    }
}
