/*
 * Binds a group title row to GroupData through data binding. When the layout calls back into the
 * holder, it opens GroupCategoryActivity with the group's title and position string. newInstance
 * inflates the binding, and the private constructor hands the holder itself to the layout so it
 * can make that call.
 */
package net.sytador.common.shopping.categorymap.holder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.sytador.common.databinding.ItemGroupTitleBinding;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.search.BaseViewHolder;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;

public class GroupHolder extends BaseViewHolder<ContentsMainCategoryDataList.GroupData> {
    private ItemGroupTitleBinding mBinding;

    public static GroupHolder newInstance(ViewGroup parent, int viewType) {
        ItemGroupTitleBinding binding = ItemGroupTitleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new GroupHolder(binding);
    }

    private GroupHolder(ItemGroupTitleBinding binding) {
        super(binding.getRoot());
        this.mBinding = binding;
        this.mBinding.setHolder(this);
    }

    @Override
    public void bindData(ContentsMainCategoryDataList.GroupData groupData) {
        if (groupData == null)
            return;

        mBinding.setItem(groupData);
        // Applies the binding now rather than on the next frame, so a recycled row does not
        // briefly show the previous group.
        mBinding.executePendingBindings();
    }

    public void startGroupActivity(String title, String gspn) {
        Intent intent = new Intent(itemView.getContext(), GroupCategoryActivity.class);
        // Required when starting an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("groupPosition", gspn);
        itemView.getContext().startActivity(intent);
    }
}
