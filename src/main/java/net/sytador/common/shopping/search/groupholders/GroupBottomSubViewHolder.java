package net.sytador.common.shopping.search.groupholders;

import android.text.TextUtils;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.views.search.CategorySubView;

/**
 * Bottom list of a group page: every large category of the group whose number (or GD info)
 * matches the holder's group code. A tap on one opens its category search through the hosting
 * Searches screen.
 */
public class GroupBottomSubViewHolder extends BaseRecyclerViewHolder implements DataBindable<ContentsMainCategoryDataList> {
    private String mGroupCode;
    private CategorySubView mSubView;
    private ContentsMainCategoryDataList mDatas;

    public GroupBottomSubViewHolder(View itemView) {
        super(itemView);
        mSubView = (CategorySubView) findViewById(R.id.bottom_sub_category);
    }

    public void setGroupCode(String groupCode) {
        mGroupCode = groupCode;
    }

    @Override
    public void bindData(ContentsMainCategoryDataList contents) {
        // A second bind with the same list object is skipped, so scrolling does not re-sort the
        // sub view. Without a group code nothing can match, and mDatas stays unset so a later bind
        // still runs.
        if (contents == null || contents == mDatas || TextUtils.isEmpty(mGroupCode)) {
            return;
        }
        mDatas = contents;
        for (ContentsMainCategoryDataList.GroupData group : contents) {
            // GD info wins over the group number when present; for example, number 3 with empty GD
            // info compares as "3".
            String groupNo = !TextUtils.isEmpty(group.getGrGdInfo()) ? group.getGrGdInfo() : Integer.toString(group.getGrNumber());
            if (mGroupCode.equals(groupNo) && group.getGdlcList() != null) {
                mSubView.sortCategoryResult(group.getGdlcList());
                // Only the first matching group with a category list is shown. A match whose list
                // is null is passed over.
                break;
            }
        }
    }
}
