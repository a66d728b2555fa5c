/*
 * A category icon cell that inflates a layout holding an icon, a title and a selection line, and
 * hands those views to callers. The title can be set directly or through a multilingual text
 * lookup. Icon images come either from resource IDs or from bitmaps loaded in the background from
 * local files, combined by AppUtils.getDrawableSelecter into one drawable. Background colour and
 * padding changes go to the inner root layout rather than to this view itself.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class IconView extends RelativeLayout {

    private ImageView mIcon;
    private TextView mTitle;
    private View mSelectedLine;

    public IconView(Context context) {
        super(context);
        init();
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_home_group_category_icon, this, true);

        mIcon = (ImageView) findViewById(R.id.shopping_home_group_icon);
        mTitle = (TextView) findViewById(R.id.shopping_home_group_title);
        mSelectedLine = findViewById(R.id.shopping_home_group_line);
    }


    public ImageView getmIcon() {
        return mIcon;
    }

    public TextView getmTitle() {
        return mTitle;
    }

    public View getmSelectedLine() {
        return mSelectedLine;
    }

    /**
     * Looks up the text for multiIndex under contentsName through the shared multilingual cache,
     * passing orgTitle along, and shows the result.
     */
    public void setMultiTitle(String contentsName, String multiIndex, String orgTitle) {
        String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(contentsName, multiIndex, orgTitle);
        mTitle.setText(multiName);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Returns whatever the title currently shows, whether it came from setTitle or setMultiTitle.
     */
    public String getMultiTitle() {
        return mTitle.getText().toString();
    }

    /**
     * Paths are plain concatenations, so localFilePath needs its own trailing separator: "/icons/"
     * + "home_n.png" gives "/icons/home_n.png". results[0] and results[1] become the normal and
     * highlight drawables, and the combined drawable is set as the icon's image.
     */
    public void setIconImage(String localFilePath, String normalState, String highlightState) {
        new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] results) {
                super.onResultDelivery(results);

                Drawable groupDrawableN = new BitmapDrawable(getResources(), results[0]);
                Drawable groupDrawableH = new BitmapDrawable(getResources(), results[1]);
                mIcon.setImageDrawable(AppUtils.getDrawableSelecter(groupDrawableN, groupDrawableH));
            }
        }.getBitmaps(localFilePath + normalState, localFilePath + highlightState);
    }

    /**
     * Unlike the two-state version, the three-drawable result is set as the icon's background,
     * which leaves its image drawable as it was.
     */
    public void setIconImage(String localFilePath, String normalState, String highlightState, String overtState) {
        new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] results) {
                Drawable groupDrawableN = new BitmapDrawable(getResources(), results[0]);
                Drawable groupDrawableH = new BitmapDrawable(getResources(), results[1]);
                Drawable groupDrawableO = new BitmapDrawable(getResources(), results[2]);
                mIcon.setBackgroundDrawable(AppUtils.getDrawableSelecter(groupDrawableN, groupDrawableH, groupDrawableO));
            }
        }.getBitmaps(localFilePath + normalState, localFilePath + highlightState, localFilePath + overtState);
    }

    /**
     * Resource-based variant that builds the combined drawable at once, with no background load.
     */
    public void setIconImage(int drawableNormal, int drawableHigh, int drawableOver) {
        mIcon.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(drawableNormal), getResources().getDrawable(drawableHigh), getResources().getDrawable(drawableOver)));
    }

    @Override
    public void setBackgroundColor(int color) {
        // Sends the colour to the inflated root layout, so it shows on that child instead of on
        // this outer view.
        findViewById(R.id.root_layout).setBackgroundColor(color);
    }

    /**
     * Clears the root layout's left, right and bottom padding while keeping its top padding.
     */
    public void setRootPadding() {
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        rootLayout.setPadding(0, rootLayout.getPaddingTop(), 0, 0);
    }

}
