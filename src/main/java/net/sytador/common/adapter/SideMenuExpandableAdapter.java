/*
 * Feeds an ExpandableListView from a two-level side menu tree. Each entry in the root's sub-item
 * list is a group, and that entry's own sub-item list holds its children. Group and child titles
 * are looked up through ContentsMultiLangCacheHelper, using the item's seqNo as the code and its
 * own title as the third argument. A tap on a child passes its action string to itemClickEvent,
 * which a subclass supplies. setData must run before the list asks for counts, since every
 * accessor goes through datas.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public abstract class SideMenuExpandableAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Gathers each ChildRowView that getChildView creates. The contains check keeps a single entry
     * per row view.
     */
    private ArrayList<ChildRowView> childListHolder = new ArrayList<ChildRowView>();
    private SideMenuDataList.SideMenuData datas;

    public SideMenuExpandableAdapter(Context con) {
        super();
        mContext = con;
    }

    /**
     * Only swaps the tree reference and does not notify the list, so a caller changing data on a
     * shown list must trigger the refresh.
     */
    public void setData(SideMenuDataList.SideMenuData menuList) {
        this.datas = menuList;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return datas.getSubItemList().get(groupPosition).getSubItemList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the positions themselves, and hasStableIds reports them as stable.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The row view is its own tag, so a recycled convertView gives back the same ChildRowView.
        final ChildRowView itemRow;
        if (convertView == null) {
            itemRow = new ChildRowView(mContext);
            convertView = itemRow;

            convertView.setTag(itemRow);
            if (!childListHolder.contains(itemRow)) {
                childListHolder.add(itemRow);
            }
        } else {
            itemRow = (ChildRowView) convertView.getTag();
        }

        // The code is the seqNo turned into a string through concatenation with "", so seqNo 12
        // gives "12". The tree is indexed by both positions on each lookup.
        String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("ContentsHomeSideMenuContents", "" + datas.getSubItemList().get(groupPosition).getSubItemList().get(childPosition).getSeqNo(), datas.getSubItemList().get(groupPosition).getSubItemList().get(childPosition).getTitle());
        itemRow.setTitleText(multiName);

        // A fresh listener is set on every bind, so a recycled row fires the action of the child
        // it now shows. Both positions are captured as finals, and the tree is read again at tap
        // time.
        itemRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickEvent(datas.getSubItemList().get(groupPosition).getSubItemList().get(childPosition).getAction());
            }
        });

        // Both branches set the divider state because rows are recycled. With 3 children, child 2
        // hides its line and children 0 and 1 show it.
        if (datas.getSubItemList().get(groupPosition).getSubItemList().size() - 1 == childPosition) { // 마지막 하위 카테고리일 경우
            itemRow.changeLineVisibleState(View.GONE);
        } else {
            itemRow.changeLineVisibleState(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return datas.getSubItemList().get(groupPosition).getSubItemList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas.getSubItemList().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return datas.getSubItemList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupRowView itemRow;
        if (convertView == null) {
            itemRow = new GroupRowView(mContext);
            convertView = itemRow;

            convertView.setTag(itemRow);
        } else {
            itemRow = (GroupRowView) convertView.getTag();
        }

        String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("ContentsHomeSideMenuGroup", "" + datas.getSubItemList().get(groupPosition).getSeqNo(), datas.getSubItemList().get(groupPosition).getTitle());
        itemRow.setTitleText(multiName);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public abstract void itemClickEvent(String url);

    /**
     * Inflates the header layout into itself with attachToRoot true, so the RelativeLayout itself
     * is the group row.
     */
    private class GroupRowView extends RelativeLayout {
        private TextView mTitle;

        public GroupRowView(Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.shopping_sticky_list_item_header, this, true);

            mTitle = (TextView) findViewById(R.id.section_text);
        }

        public void setTitleText(String title) {
            mTitle.setText(title);
        }
    }

    /**
     * Child row whose text color comes from a color state list. The divider line can be toggled
     * through changeLineVisibleState.
     */
    private class ChildRowView extends RelativeLayout {
        private View mLineView;
        private TextView mTitle;

        public ChildRowView(Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.shopping_sticky_list_item_layout, this, true);
            mTitle = (TextView) findViewById(R.id.text);
            mLineView = findViewById(R.id.lineView);
            mTitle.setTextColor(getResources().getColorStateList(R.drawable.selector_home_sidemenu_txt));
        }

        public void changeLineVisibleState(int visivle) {
            mLineView.setVisibility(visivle);
        }

        public void setTitleText(String title) {
            mTitle.setText(title);
        }

        /**
         * A selected row gets a fixed color, and an unselected one goes back to the same state
         * list that init applies.
         */
        public void changeSelectedState(boolean isSelected) {
            if (isSelected) {
                mTitle.setTextColor(Color.parseColor("#FF3F47"));
            } else {
                mTitle.setTextColor(getResources().getColorStateList(R.drawable.selector_home_sidemenu_txt));
            }
        }
    }
}
