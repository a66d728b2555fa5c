/*
 * Builds a row of bottom-bar buttons in code and reports which one was tapped to a single
 * registered listener as a tag string. One of three init methods picks the button set for a
 * screen; each appends slots through addButton or addImageButton, which tag the clickable view and
 * route its click to onClick here. The upload slot also carries a count badge whose TextView is
 * kept in countTxt so setImageCount can update it later. Sizes come from dimension resources and
 * dp values converted with AppUtils.
 */
package net.sytador.common.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class CameraDetailView extends LinearLayout implements View.OnClickListener {

    /**
     * Null until setCameraDetailBottomListener is called; clicks made before that are dropped.
     */
    private CameraDetailBottomViewListener mListener;

    /**
     * Assigned only when an upload slot is built, so it stays null after initUpLoadImageCrop
     * alone.
     */
    private TextView countTxt;
    
    public final String TAG_RETRY = "RETRY";
    public final String TAG_UPLOAD = "UPLOAD";
    public final String TAG_CROP = "CROP";
    public final String TAG_GALLERY = "GALLERY";
    public final String TAG_CANCEL = "CANCEl";
    public final String TAG_COMPLETION = "COMPLETION";

    public CameraDetailView(Context context) {
        super(context);
    }

    public CameraDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Matches the clicked view's tag against the constant strings that addButton and
     * addImageButton set as tags, and forwards that same string. A tag matching none of them, such
     * as the empty one from initUpLoadImageCrop, produces no callback.
     */
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            if (v.getTag() == TAG_RETRY) {
                mListener.onClickView(TAG_RETRY);
            } else if (v.getTag() == TAG_CROP) {
                mListener.onClickView(TAG_CROP);
            } else if(v.getTag() == TAG_UPLOAD) {
                mListener.onClickView(TAG_UPLOAD);
            } else if(v.getTag() == TAG_GALLERY) {
                mListener.onClickView(TAG_GALLERY);
            } else if(v.getTag() == TAG_COMPLETION) {
                mListener.onClickView(TAG_COMPLETION);
            } else if(v.getTag() == TAG_CANCEL) {
                mListener.onClickView(TAG_CANCEL);
            }
        }
    }

    public void setCameraDetailBottomListener(CameraDetailBottomViewListener listener) {
        this.mListener = listener;
    }

    public interface CameraDetailBottomViewListener {
        public void onClickView(String tag);
    }

    /**
     * Each init method appends to the existing children, so calling one twice, or two of them in
     * turn, stacks both button sets in the row.
     */
    public void initPreviewFragment() {
        addButton(TAG_RETRY);
        addImageButton(TAG_CROP);
        addButton(TAG_UPLOAD);
    }

    public void initGalleryPagerFragment() {
        addImageButton(TAG_GALLERY);
        addImageButton(TAG_CROP);
        addButton(TAG_UPLOAD);
    }

    public void initUpLoadImageCrop() {
        addButton(TAG_CANCEL);
        // An empty tag makes a blank text slot that keeps the cancel and completion buttons apart
        // but reports no click.
        addButton("");
        addButton(TAG_COMPLETION);
    }

    private void addButton(String tag) {
        // Text buttons are wrapped in a FrameLayout so the weighted slot takes the click and the
        // background, while getItemLayoutParams centres the inner view inside it.
        FrameLayout layout = new FrameLayout(getContext());

        // This placeholder is always replaced by one of the branches below.
        View view = new View(getContext());

        if (tag.equals(TAG_UPLOAD)) {
            view = addRegisterButton();
        } else {
            if (tag.equals(TAG_RETRY)) {
                view = addTextButton(getContext().getResources().getString(R.string.photo_retry));
            } else if (tag.equals(TAG_CANCEL)) {
                view = addTextButton(getContext().getResources().getString(R.string.cancel_text));
            } else if (tag.equals(TAG_COMPLETION)) {
                view = addTextButton(getContext().getResources().getString(R.string.crop_completion));
            } else {
                view = addTextButton("");
            }
        }

        layout.setTag(tag);
        layout.setOnClickListener(this);
        layout.setBackgroundResource(R.drawable.tap_qsq_register_camera_d);
        layout.setLayoutParams(getViewLayoutParams());
        layout.addView(view);
        addView(layout);
    }

    private View addTextButton(String text) {
        TextView txtBtn = new TextView(getContext());
        txtBtn.setText(text);
        txtBtn.setTextColor(getContext().getResources().getColorStateList(R.color.btn_upload_text_color));
        txtBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.upload_image_bottom_text_size));
        txtBtn.setGravity(Gravity.CENTER);
        txtBtn.setLayoutParams(getItemLayoutParams());
        txtBtn.setPadding(dpToPx(10), 0, dpToPx(10), 0);

        return txtBtn;
    }

    private View addRegisterButton() {
        TextView txtBtn = new TextView(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        txtBtn.setLayoutParams(layoutParams);
        txtBtn.setText(R.string.upload_photo_register);
        txtBtn.setGravity(Gravity.CENTER);
        txtBtn.setTextColor(getContext().getResources().getColorStateList(R.color.btn_upload_text_color));
        txtBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.upload_image_bottom_text_size));
        // Left padding is smaller than right padding because the count badge sits just before this
        // label in the same horizontal LinearLayout.
        txtBtn.setPadding(dpToPx(3), 0, dpToPx(10), 0);

        linearLayout.addView(addCountView());
        linearLayout.addView(txtBtn);
        linearLayout.setLayoutParams(getItemLayoutParams());

        return linearLayout;
    }

    private TextView addCountView() {
        countTxt = new TextView(getContext());
        countTxt.setBackgroundResource(R.drawable.bg_qsq_register_selected_red);
        countTxt.setGravity(Gravity.CENTER);
        countTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.upload_image_count_text_size));
        countTxt.setTextColor(Color.parseColor("#ffffff"));

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        countTxt.setLayoutParams(layoutParams);

        return countTxt;
    }

    private void addImageButton(String tag) {
        ImageButton imgBtn = new ImageButton(getContext());
        if (tag.equals(TAG_CROP)) {
            imgBtn.setImageResource(R.drawable.btn_tab_crop);
        } else if (tag.equals(TAG_GALLERY)){
            imgBtn.setImageResource(R.drawable.btn_tab_gallery);
        }
        imgBtn.setTag(tag);
        imgBtn.setBackgroundResource(R.drawable.tap_qsq_register_camera_d);
        imgBtn.setOnClickListener(this);
        imgBtn.setLayoutParams(getViewLayoutParams());

        addView(imgBtn);
    }

    /**
     * Needs a prior initPreviewFragment or initGalleryPagerFragment, since only those build
     * countTxt. A count of 3 shows the badge with the text 3; zero or a negative count hides it.
     */
    public void setImageCount(int count) {
        if (count > 0) {
            countTxt.setVisibility(View.VISIBLE);
            countTxt.setText("" + count);
        } else {
            countTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Every top-level slot gets weight 1, so the slots share the row equally regardless of their
     * content.
     */
    private LayoutParams getViewLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        return params;
    }

    private ViewGroup.LayoutParams getItemLayoutParams() {
        // Fixes each inner item at 33 dp tall and centres it inside its FrameLayout slot; the
        // width follows the content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dpToPx(33));
        params.gravity = Gravity.CENTER;

        return params;
    }

    private int dpToPx(int pixel) {
        return AppUtils.dipToPx(getContext(), pixel);
    }
}
