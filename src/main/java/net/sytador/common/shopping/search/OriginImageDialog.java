/*
 * Shows one image from a URL in a full-screen dialog over a dark translucent background.
 * setImageUrl only stores the URL. Nothing is loaded until show. The first show runs onCreate,
 * which inflates the layout and looks up the image view. Every show loads the stored URL, so a URL
 * changed between showings replaces the picture.
 */
package net.sytador.common.shopping.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.Qoo10ImageLoader;

/**
 * Shows the image an image search was made with, over the result screen; a tap on the close
 * button or outside the image closes it.
 */
public class OriginImageDialog extends Dialog {

    private ImageView mImageView;
    private String mImageUrl;

    public OriginImageDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before any content is set, which is why it sits in the
        // constructor rather than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xcc000000));
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_origin_image);
        // This runs after setContentView so that the dialog window fills the screen instead of
        // wrapping its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mImageView = (ImageView) findViewById(R.id.origin_image);
        ImageButton closeButton = (ImageButton) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The image to show, loaded each time the dialog is shown.
     */
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first showing, so mImageView is already looked up by
        // the time of the check below.
        super.show();
        // With a null or empty URL nothing is loaded, and any image from an earlier showing stays.
        if (mImageView != null && !TextUtils.isEmpty(mImageUrl)) {
            Qoo10ImageLoader.getInstance().displayImage(getContext(), mImageUrl, mImageView,
                    CommApplication.getUniversalDisplayImageOptions(), false);
        }
    }
}
