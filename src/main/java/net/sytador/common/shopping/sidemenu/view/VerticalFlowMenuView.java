/*
 * A small floating menu with a toggle button plus history and share buttons, whose open or closed
 * state is held in isOpen. History and share clicks are forwarded to a
 * todaysViewButtonClickListener when one is set. An open or close request can carry a one-shot
 * MenuListener, which is told the new state and then dropped. The toggle opens the menu when it is
 * closed, but closes it only when a close-button listener has been set.
 */
package net.sytador.common.shopping.sidemenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.CartActivity;

public class VerticalFlowMenuView extends RelativeLayout {

    /**
     * Changed only in openMenu(int) and closeMenu(int), which every open and close path reaches.
     */
    private boolean isOpen = false;
    private ImageButton btnControl;
    private Button btnHistory, btnShare;
    private todaysViewButtonClickListener todaysListener;
    /**
     * One-shot listener, cleared after its first notification so it fires once per request.
     */
    private MenuListener mMenuListener;
    /**
     * Listener handed to closeMenu each time the toggle closes the menu; without it, the toggle
     * cannot close the menu.
     */
    private MenuListener mCloseButtonListener;

    public VerticalFlowMenuView(Context context) {
        super(context);
        init();
    }

    public VerticalFlowMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnTodaysViewButtonClickListener(todaysViewButtonClickListener listener) {
        todaysListener = listener;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Its own layout: the other VerticalFlowMenuView (shopping.sidemenu) inflates
        // shopping_view_vertical_flow_menu, which holds other buttons.
        inflater.inflate(R.layout.view_today_flow_menu, this);

        btnControl = (ImageButton) findViewById(R.id.btnControl);
        btnHistory = (Button) findViewById(R.id.btnHistory);
        btnShare = (Button) findViewById(R.id.btnShare);
        btnHistory.setOnClickListener(menuclickListener);
        btnShare.setOnClickListener(menuclickListener);
        btnControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening from the toggle passes no listener. Closing goes through
                // closeMenu(MenuListener), so mCloseButtonListener is told false.
                if (!isOpen) {
                    openMenu();
                } else {
                    if (mCloseButtonListener != null)
                        closeMenu(mCloseButtonListener);
                }
            }
        });
    }

    public interface todaysViewButtonClickListener {
        void history();
        void share();
    }

    public interface MenuListener {
        void menuStateChanged(boolean isOpen);
    }

    public void setCloseButtonListener(MenuListener listener) {
        mCloseButtonListener = listener;
    }

    private View.OnClickListener menuclickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both buttons, so they are told apart by identity.
            if (v == btnHistory) {
                history();
            } else if (v == btnShare) {
                share();
            }
        }
    };


    private void share() {
        if (todaysListener != null) {
            todaysListener.share();
        }
    }

    private void history() {
        if (todaysListener != null) {
            todaysListener.history();
        }
    }


    public void shareButtonActivate(boolean isActivate) {
        // Inside CartActivity the share button stays hidden whatever isActivate is.
        if (getContext() instanceof CartActivity) {
            btnShare.setVisibility(GONE);
        } else {
            if (isActivate) {
                btnShare.setVisibility(VISIBLE);
            } else {
                btnShare.setVisibility(GONE);
            }
        }
    }

    public void openMenu() {
        openMenu(0);
    }

    public void closeMenu() {
        closeMenu(0);
    }

    public void openMenu(int duration) {
        // The stored listener is notified and cleared before isOpen changes, so a listener that
        // reads isOpen() in its callback sees the old state.
        if (mMenuListener != null) {
            mMenuListener.menuStateChanged(true);
            mMenuListener = null;
        }
        isOpen = true;
    }

    public void closeMenu(int duration) {
        // Same order as opening: the listener is notified with false and cleared, then isOpen
        // becomes false.
        if (mMenuListener != null) {
            mMenuListener.menuStateChanged(false);
            mMenuListener = null;
        }
        isOpen = false;
    }

    /**
     * For example, closeMenu(l) calls l.menuStateChanged(false) once, and a later closeMenu() does
     * not call l again because the field was cleared.
     */
    public void closeMenu(MenuListener listener) {
        mMenuListener = listener;
        closeMenu();
    }

    public void openMenu(MenuListener listener) {
        mMenuListener = listener;
        openMenu();
    }

    public boolean isOpen() {
        return isOpen;
    }

}
