/*
 * Creates the holder for the history title row, inflating its layout without attaching it to the
 * parent; the holder binds no data.
 */
package net.sytador.common.shopping.main.section.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;

class TitleHolder extends RecyclerView.ViewHolder {

    public static TitleHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_session_title, parent, false);
        // The view type is kept as the view's tag.
        view.setTag(viewType);
        return new TitleHolder(view);
    }

    private TitleHolder(View itemView) {
        super(itemView);
    }
}
