/*
 * Binds a category data list to a CategorySubView by choosing the entry whose group number matches
 * a group code given beforehand. Call setGroupCode before bindData, because bindData records the
 * list even when nothing is shown, and a later bind with the same list object is skipped. The
 * matched entry's category list and GDLC list are handed to the sub view together.
 */
package net.sytador.common.shopping.search.groupholders;

import android.text.TextUtils;
import android.view.View;

import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.views.search.CategorySubView;

public class GroupSubViewHolder extends BaseRecyclerViewHolder implements DataBindable<ContentsMainCategoryDataList> {
    private String groupCode;
    private CategorySubView subView;
    private ContentsMainCategoryDataList datas;

    public GroupSubViewHolder(View itemView) {
        super(itemView);
        subView = (CategorySubView) itemView;
    }

    @Override
    public void bindData(ContentsMainCategoryDataList contents) {
        // The check compares references, not contents, so a different list object with equal data
        // is still applied again.
        if (contents != null && datas != contents) {
            setData(contents);
            datas = contents;
        }
    }

    // 해당 그룹코드와 맞는 데이터 셋
    private void setData(ContentsMainCategoryDataList contents) {
        // The group code must be set, must not be "-1" and must parse as an int, or
        // Integer.parseInt below throws NumberFormatException.
        if (contents != null && contents.size() > 0 && groupCode != null && !groupCode.equals("-1")) {
            int groupIndex = 0;
            for (int i=0; i < contents.size(); i++) {
                int grGdInfo;
                // The entry's grGdInfo string is used when it is present, and its numeric group
                // number otherwise.
                if (!TextUtils.isEmpty(contents.get(i).getGrGdInfo()))
                    grGdInfo = Integer.parseInt(contents.get(i).getGrGdInfo());
                else
                    grGdInfo = contents.get(i).getGrNumber();

                // Example: with group code "3" and entries whose grGdInfo values are "1" then "3",
                // the match is at index 1. If no entry matches, groupIndex stays 0 and the first
                // entry is shown.
                if (grGdInfo == Integer.parseInt(groupCode)) {
                    groupIndex = i;
                    break;
                }
            }

            subView.setCategoryResultForGroup(contents.get(groupIndex).getDummyCategoryList(), contents.get(groupIndex).getGdlcList());
        }
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }
}
