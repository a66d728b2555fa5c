/*
 * Contract for a scrollable view that reports and sets its vertical scroll position, forwards
 * scroll callbacks, and exposes the compute-vertical-scroll extent, offset and range values.
 */
package net.sytador.common.shopping.main;

import android.view.ViewGroup;

public interface Scrollable {
    void scroll(int scrollY, int offset);

    void scrollVerticallyTo(int scrollY);

    int getCurrentScrollY();

    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void setTouchInterceptionViewGroup(ViewGroup viewGroup);

    int getComputeVerticalScrollExtent();

    int getComputeVerticalScrollOffset();

    int getComputeVerticalScrollRange();
}
