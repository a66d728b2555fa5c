/*
 * Binds a large-category row to LargeInfo through data binding. The layout is given the holder and
 * a LargeClickListener, so a click can report the row's position and item.
 */
package net.sytador.common.shopping.categorymap.holder;

import android.databinding.ObservableField;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.sytador.common.databinding.ItemCategoryLargeBinding;
import net.sytador.common.shopping.categorymap.LargeClickListener;
import net.sytador.common.shopping.categorymap.LargeInfo;
import net.sytador.common.shopping.search.BaseViewHolder;

public class LargeHolder extends BaseViewHolder<LargeInfo> {
    private ItemCategoryLargeBinding mBinding;

    /**
     * Observable copy of the adapter position taken at bind time; it is not refreshed if items
     * move without a rebind.
     */
    public final ObservableField<Integer> adapterPosition = new ObservableField<>();

    private LargeHolder(ItemCategoryLargeBinding binding, LargeClickListener listener) {
        super(binding.getRoot());
        this.mBinding = binding;
        this.mBinding.setHolder(this);
        this.mBinding.setListener(listener);
    }

    public static LargeHolder newInstance(ViewGroup parent, int viewType, LargeClickListener listener) {
        ItemCategoryLargeBinding binding = ItemCategoryLargeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new LargeHolder(binding, listener);
    }

    @Override
    public void bindData(LargeInfo gdlcData) {
        if (gdlcData == null)
            return;

        // Set before the item, so the layout sees the current position when the pending bindings
        // run.
        adapterPosition.set(getAdapterPosition());
        mBinding.setItem(gdlcData);
        mBinding.executePendingBindings();
    }
}
