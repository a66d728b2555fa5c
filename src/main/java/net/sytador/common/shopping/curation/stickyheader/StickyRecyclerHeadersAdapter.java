package net.sytador.common.shopping.curation.stickyheader;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose rows fall into groups, each group with a header that
 * {@link StickyRecyclerHeadersDecoration} draws above the group's first row and keeps at the top
 * of the list while rows of the group are shown.
 *
 * @param <VH> the header's view holder
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * The id of the group the row belongs to; rows next to each other with the same id share one
     * header. A negative id: the row has no header.
     */
    long getHeaderId(int position);

    /**
     * Called once per header id until the decoration drops its headers. The holder is then kept
     * and never recycled.
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Fills the header of the group that the row at position belongs to.
     */
    void onBindHeaderViewHolder(VH holder, int position);

    /**
     * The decoration skips positions at or past this count.
     */
    int getItemCount();
}
