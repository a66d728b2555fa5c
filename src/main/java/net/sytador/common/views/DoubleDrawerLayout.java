package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import java.lang.reflect.Field;

/**
 * DrawerLayout holding a side menu on the left and another on the right.
 * <p>
 * Each menu registers its own drawer listener with {@link #setLeftDrawerListener(View, DrawerListener)}
 * or {@link #setRightDrawerListener(View, DrawerListener)}; it hears only the drawer that holds
 * the menu view it passes (a later call for the same side replaces the earlier one). The main
 * listener hears both drawers. The right menu may also take over {@link #closeDrawers()} through a
 * {@link CustomCloseListener}, to play its own closing animation before the drawer closes.
 */
public class DoubleDrawerLayout extends DrawerLayout {

    /**
     * Closes the right drawer in place of {@link #closeDrawers()} while that drawer is showing; it
     * has to close the drawer itself, with closeDrawer(Gravity.END).
     */
    public interface CustomCloseListener {
        void closeDrawers();
    }

    private DrawerListener mMainDrawerListener;

    private View mLeftMenu;
    private DrawerListener mLeftDrawerListener;

    private View mRightMenu;
    private DrawerListener mRightDrawerListener;

    private CustomCloseListener mCustomCloseListener;

    public DoubleDrawerLayout(Context context) {
        super(context);
        init();
    }

    public DoubleDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // One dispatcher registered for the layout's lifetime hands each event on to whichever
        // main, left and right listeners are set at that moment.
        addDrawerListener(mDispatchListener);
    }

    /**
     * Listener told about both drawers.
     */
    public void setMainDrawerListener(DrawerListener listener) {
        mMainDrawerListener = listener;
    }

    /**
     * @param menu the left side menu view; its drawer is the one the listener hears
     */
    public void setLeftDrawerListener(View menu, DrawerListener listener) {
        mLeftMenu = menu;
        // A later call replaces both the menu and the listener; a null listener stops that side
        // from being told.
        mLeftDrawerListener = listener;
    }

    /**
     * @param menu the right side menu view; its drawer is the one the listener hears
     */
    public void setRightDrawerListener(View menu, DrawerListener listener) {
        mRightMenu = menu;
        mRightDrawerListener = listener;
    }

    public void setCustomCloseListener(CustomCloseListener listener) {
        mCustomCloseListener = listener;
    }

    /**
     * Drag helper of the right (end) drawer, to read whether it is being dragged or settling.
     */
    public ViewDragHelper getRightDragHelper() {
        try {
            // Reads DrawerLayout's private field by reflection; a support library without that
            // field, or a failed access, ends in IllegalStateException.
            Field field = DrawerLayout.class.getDeclaredField("mRightDragger");
            field.setAccessible(true);
            return (ViewDragHelper) field.get(this);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hands the closing to the custom close listener while the right drawer shows; otherwise
     * closes every drawer.
     */
    @Override
    public void closeDrawers() {
        if (mCustomCloseListener != null && isDrawerVisible(GravityCompat.END)) {
            // The left drawer is closed here because the custom listener handles only the right
            // one.
            if (isDrawerVisible(GravityCompat.START)) {
                closeDrawer(GravityCompat.START);
            }
            // The custom listener has to close the right drawer itself; if it does not, that
            // drawer stays open.
            mCustomCloseListener.closeDrawers();
        } else {
            // With no custom listener, or the right drawer hidden, every drawer closes the usual
            // way.
            super.closeDrawers();
        }
    }

    /**
     * True when the menu is the drawer view or lies inside it.
     */
    private static boolean isInDrawer(View menu, View drawerView) {
        // A side whose menu was never set matches no drawer.
        if (menu == null || drawerView == null) {
            return false;
        }
        // Walks up the parents because the menu may sit anywhere inside the drawer view; it stops
        // at a parent that is not a View.
        View view = menu;
        while (view != null) {
            if (view == drawerView) {
                return true;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return false;
    }

    private final DrawerListener mDispatchListener = new DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // The main listener is told first, then the side listener whose menu lies in the
            // drawer.
            if (mMainDrawerListener != null) {
                mMainDrawerListener.onDrawerSlide(drawerView, slideOffset);
            }
            if (mLeftDrawerListener != null && isInDrawer(mLeftMenu, drawerView)) {
                mLeftDrawerListener.onDrawerSlide(drawerView, slideOffset);
            }
            if (mRightDrawerListener != null && isInDrawer(mRightMenu, drawerView)) {
                mRightDrawerListener.onDrawerSlide(drawerView, slideOffset);
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            if (mMainDrawerListener != null) {
                mMainDrawerListener.onDrawerOpened(drawerView);
            }
            if (mLeftDrawerListener != null && isInDrawer(mLeftMenu, drawerView)) {
                mLeftDrawerListener.onDrawerOpened(drawerView);
            }
            if (mRightDrawerListener != null && isInDrawer(mRightMenu, drawerView)) {
                mRightDrawerListener.onDrawerOpened(drawerView);
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (mMainDrawerListener != null) {
                mMainDrawerListener.onDrawerClosed(drawerView);
            }
            if (mLeftDrawerListener != null && isInDrawer(mLeftMenu, drawerView)) {
                mLeftDrawerListener.onDrawerClosed(drawerView);
            }
            if (mRightDrawerListener != null && isInDrawer(mRightMenu, drawerView)) {
                mRightDrawerListener.onDrawerClosed(drawerView);
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            // The state belongs to the layout as a whole, so every listener is told.
            if (mMainDrawerListener != null) {
                mMainDrawerListener.onDrawerStateChanged(newState);
            }
            if (mLeftDrawerListener != null) {
                mLeftDrawerListener.onDrawerStateChanged(newState);
            }
            if (mRightDrawerListener != null) {
                mRightDrawerListener.onDrawerStateChanged(newState);
            }
        }
    };
}
