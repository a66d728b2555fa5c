/*
 * Callback given the clicked row's adapter position and its LargeInfo.
 */
package net.sytador.common.shopping.categorymap;

public interface LargeClickListener {
    void onClick(int position, LargeInfo categoryInfo);
}
