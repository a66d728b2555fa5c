package net.sytador.common.shopping.search.groupholders;

import net.sytador.common.jsonentity.GroupCategoryQcashContents;
import net.sytador.common.shopping.contentsview.CategoryMajorItemView;
import net.sytador.common.shopping.main.DataBindable;

/**
 * One large category block of a group page: its title, leading items and special banner.
 */
public class GroupMajorCategoryViewHolder extends BaseRecyclerViewHolder implements DataBindable<GroupCategoryQcashContents> {
    private CategoryMajorItemView mMajorItemView;

    public GroupMajorCategoryViewHolder(CategoryMajorItemView majorItemView) {
        super(majorItemView);
        mMajorItemView = majorItemView;
    }

    @Override
    public void bindData(GroupCategoryQcashContents contents) {
        // The holder adds no logic of its own; every part of the block comes from the contents
        // object handed to the view.
        mMajorItemView.setContents(contents);
    }
}
