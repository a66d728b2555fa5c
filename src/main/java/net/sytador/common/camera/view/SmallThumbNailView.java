/*
 * Shows a link preview as a thumbnail image above a title and a URL line. Construction inflates
 * the layout into this view and looks up its three children, and bindData later fills the texts
 * from LinkThumbData. It also hands the image URL to the shared image loader, whose callbacks
 * switch the image between a centred placeholder and a centre-cropped result.
 */
package net.sytador.common.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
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

public class SmallThumbNailView extends RelativeLayout {
    private ImageView mImageView;
    private TextView mTitleTextView;
    private TextView mUrlTextView;

    public SmallThumbNailView(Context context) {
        super(context);
        init();
    }

    public SmallThumbNailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * init view
     */
    private void init() {
        // Inflating with this as root and attachToRoot true makes the layout's views children of
        // this RelativeLayout, so the findViewById calls below search them. Both constructors run
        // this, so the fields are set whether the view is built in code or from XML.
        LayoutInflater.from(getContext()).inflate(R.layout.view_upload_link_smallthumb, this, true);
        mImageView = (ImageView) findViewById(R.id.small_thumb_image);
        mTitleTextView = (TextView) findViewById(R.id.small_thumb_title);
        mUrlTextView = (TextView) findViewById(R.id.small_thumb_text);
    }

    /**
     * view bind data
     *
     * @param mLinkThumbData LinkThumbData
     */
    public void bindData(LinkThumbData mLinkThumbData) {
        // A null argument leaves the image and both texts as they were.
        if (mLinkThumbData != null) {
            Qoo10ImageLoader.getInstance().displayImage(mLinkThumbData.getThumbImageUrl(), mImageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // While loading, and again on failure, the placeholder is drawn centred at its
                    // own size rather than scaled.
                    mImageView.setImageResource(R.drawable.loading_m);
                    mImageView.setScaleType(ImageView.ScaleType.CENTER);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mImageView.setImageResource(R.drawable.loading_m);
                    mImageView.setScaleType(ImageView.ScaleType.CENTER);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Only the scale type changes here, because this listener does not set the
                    // bitmap itself.
                    mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            mTitleTextView.setText(mLinkThumbData.getThumbTitle());
            mUrlTextView.setText(mLinkThumbData.getThumbUrl());
        }
    }
}
