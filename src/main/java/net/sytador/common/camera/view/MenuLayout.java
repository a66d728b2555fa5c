/*
 * Wraps a RayLayout of menu items and a holder button inflated from a layout, and toggles the
 * RayLayout open or closed on each tap of the holder or of any item. XML attributes set the ray
 * direction, holder image, item size and item rotation. Item clicks reach the caller's listener
 * only while the menu is expanded.
 */
package net.sytador.common.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.sytador.common.R;

public class MenuLayout extends RelativeLayout {
    private RayLayout mRayLayout;
    private ImageButton mHolderButton;

    public MenuLayout(Context context) {
        super(context);
        init();
    }

    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Attributes are applied only by this constructor; the one-argument constructor keeps the
        // layout defaults.
        applyAttrs(attrs);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_menu, this, true);
        mRayLayout = (RayLayout) findViewById(R.id.item_layout);
        mHolderButton = (ImageButton) findViewById(R.id.holder);
        mHolderButton.setOnClickListener(getItemClickListener(null));
    }

    private void applyAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray arcMenuAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.ArcMenu);
            TypedArray rayLayoutAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.RayLayout);
            // styleable indices: direction, holder drawable, item rotation
            int menuDirection = rayLayoutAttrs.getInt(1, 2);

            mRayLayout.setHintDirection(menuDirection);
            Drawable drawable = arcMenuAttrs.getDrawable(14);
            if (drawable != null) {
                // The holder drawable's intrinsic width becomes the child size given to the
                // RayLayout, so the items match the holder image.
                int drawableSize = drawable.getIntrinsicWidth();
                mHolderButton.setImageDrawable(drawable);
                mRayLayout.setChildSize(drawableSize);
            }
            boolean menuItemRotatation = arcMenuAttrs.getBoolean(7, false);
            Log.i("Log", "menu Item Rotatation = " + menuItemRotatation);
            mRayLayout.setItemRotation(menuItemRotatation);

            // Both typed arrays are recycled once every value has been read.
            arcMenuAttrs.recycle();
            rayLayoutAttrs.recycle();
        }
    }

    public void addItem(final View.OnClickListener listener, View... views) {
        // Each call replaces all previous items rather than adding to them; a null array just
        // empties the menu.
        mRayLayout.removeAllViews();
        if (views != null) {
            for (View view : views) {
                mRayLayout.addView(view);
                view.setOnClickListener(getItemClickListener(listener));
            }
        }
    }

    /**
     * Passing null, as init does for the holder, gives a listener that only toggles the menu.
     */
    private View.OnClickListener getItemClickListener(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The toggle is posted 50 ms later, so the expanded check below still sees the
                // state from before this tap. Tapping an item in an open menu therefore fires the
                // listener and then collapses the menu.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRayLayout.switchState(true);
                    }
                }, 50);

                if (mRayLayout.isExpanded() && listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }

    public void setHolderButton(int id) {
        mHolderButton.setImageResource(id);
    }
}
