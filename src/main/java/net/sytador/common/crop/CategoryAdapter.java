/*
 * Builds a two-column grid of category choices. The list holds a title row, then group categories
 * two per row, then a keyword title row and a keyword input row. Tapping a group inserts its large
 * categories as a block right after that group's row, replacing any block shown before; tapping
 * the same group again removes the block. Tapping a large category toggles its selection and
 * reports the data, or null, to the listener. The selected positions and the inserted block's
 * bounds are fields that must stay in step with mCategories.
 */
package net.sytador.common.crop;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.search.BaseViewHolder;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

class CategoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {


    /**
     * View type codes stored in each RecyclerItems entry. EMPTY pads a half-filled row so later
     * items keep their column.
     */
    private static final int GROUP_CATEGORY = 1;
    private static final int LARGE_CATEGORY = 3;
    private static final int EMPTY = 5;
    private static final int SELECT_CATEGORY = 0;
    private static final int INPUT_KEYWORD = 2;
    private static final int EDIT_KEYWORD = 4;

    private SelectCategoryActivity.SelectListener mListener;
    private List<RecyclerItems<?>> mCategories = new ArrayList<>();
    /**
     * Adapter position of the selected group, or -1. It is shifted up when a block above it is
     * removed.
     */
    private int selGroupPosition = -1;
    private int selLargePosition = -1;

    /**
     * Start position of the inserted large-category block, or -1 when none is shown.
     * insertLargSize counts the block including any EMPTY pad.
     */
    private int insertedLargePos = -1;
    private int insertLargSize;

    private String currentKeyword = "";

    CategoryAdapter(SelectCategoryActivity.SelectListener listener, GridLayoutManager layoutManager) {
        this.mListener = listener;
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemVieType = getItemViewType(position);

                // Title and keyword rows get a span of 2 and every other item 1, so group and
                // large items fill the grid in pairs as setData and insertLargeCategory lay them
                // out.
                return itemVieType == SELECT_CATEGORY || itemVieType == INPUT_KEYWORD || itemVieType == EDIT_KEYWORD ? 2 : 1;
            }
        });
    }

    /**
     * Holds the last text typed in the keyword field. It stays "" until typing, and setData does
     * not reset it.
     */
    public String getCurrentKeyword() {
        return currentKeyword;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;

        if (viewType == SELECT_CATEGORY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sel_category_title, parent, false);
            holder = new ViewHolder(view);
        } else if (viewType == GROUP_CATEGORY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_group_category, parent, false);
            holder = new GroupHolder(view);
        } else if (viewType == LARGE_CATEGORY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_large_category, parent, false);
            holder = new LargeHolder(view);
        } else if (viewType == INPUT_KEYWORD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sel_category_title_keyword, parent, false);
            holder = new ViewHolder(view);
        } else if (viewType == EDIT_KEYWORD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sel_category_edit, parent, false);
            holder = new EditViewHolder(view);
        } else {
            holder = new BaseViewHolder<Object>(new View(parent.getContext())) {
                @Override
                public void bindData(Object o) {

                }
            };
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Only group and large items carry data to bind. The edit holder wired its text watcher
        // when it was created.
        if (holder.getItemViewType() == GROUP_CATEGORY ||
                holder.getItemViewType() == LARGE_CATEGORY) {
            holder.bindData(mCategories.get(position).getItem());
        }
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mCategories.get(position).getItemViewType();
    }

    public void setData(List<ContentsMainCategoryDataList.GroupData> data) {
        // Rebuilding the list clears the selection fields and the inserted-block bookkeeping.
        mCategories.clear();
        selGroupPosition = -1;
        selLargePosition = -1;
        insertedLargePos = -1;
        insertLargSize = 0;

        // Position 0 is always the title row, so groups start at 1. For three groups, positions 1
        // and 2 form a row, 3 is alone, and an EMPTY at 4 completes that row.
        mCategories.add(RecyclerItems.create(SELECT_CATEGORY, null));

        if (data != null && data.size() > 0) {
            int size = data.size();

            for (int i = 0; i < size; i += 2) {
                mCategories.add(RecyclerItems.create(GROUP_CATEGORY, data.get(i)));

                if (i + 1 < size) {
                    mCategories.add(RecyclerItems.create(GROUP_CATEGORY, data.get(i + 1)));
                } else {
                    mCategories.add(RecyclerItems.create(EMPTY, null));
                }
            }
        }

        // The keyword rows always end the list, even when data is null or empty.
        mCategories.add(RecyclerItems.create(INPUT_KEYWORD, null));
        mCategories.add(RecyclerItems.create(EDIT_KEYWORD, null));

        notifyDataSetChanged();
    }

    private void insertLargeCategory(List<ContentsMainCategoryDataList.GdlcData> gdlcList) {
        // The old block is removed first. This may shift selGroupPosition up before the insert
        // point is computed from it.
        removeLastLargeCategory();

        // insert after the row holding the selected group (two groups per row)
        int insertPos = selGroupPosition;
        // Left-column groups sit at odd positions and right-column groups at even ones. A group at
        // 3 gives insertPos 5, after 3 and 4. A group at 4 also gives 5.
        if (insertPos % 2 == 0) {
            insertPos += 1;
        } else {
            insertPos += 2;
        }

        // A null list inserts nothing and leaves the bookkeeping at -1 and 0.
        if (gdlcList != null) {
            int size = gdlcList.size();
            List<RecyclerItems<?>> largeList = new ArrayList<>();
            for (ContentsMainCategoryDataList.GdlcData data : gdlcList) {
                largeList.add(RecyclerItems.create(LARGE_CATEGORY, data));
            }

            // An odd count is padded to even so items after the block keep their column parity.
            // For example, 3 items plus one EMPTY gives a size of 4.
            if (size % 2 == 1) {
                largeList.add(RecyclerItems.create(EMPTY, null));
                size += 1;
            }

            insertedLargePos = insertPos;
            insertLargSize = size;

            mCategories.addAll(insertPos, largeList);
            notifyItemRangeInserted(insertPos, size);
        }
    }

    private void removeLastLargeCategory() {
        if (insertedLargePos > -1) {
            // Each removal shifts the rest down, so the same start index is removed insertLargSize
            // times.
            for (int i = insertedLargePos; i < insertedLargePos + insertLargSize; i++) {
                mCategories.remove(insertedLargePos);
            }

            // A group below the removed block moves up by its size. For a block at 3 of size 4, a
            // group at 9 becomes 5.
            if (selGroupPosition >= (insertedLargePos + insertLargSize)) {
                selGroupPosition -= insertLargSize;
            }

            notifyItemRangeRemoved(insertedLargePos, insertLargSize);
            insertedLargePos = -1;
            insertLargSize = 0;
        }
    }


    private class ViewHolder extends BaseViewHolder<String> {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(String s) {

        }
    }

    private class EditViewHolder extends BaseViewHolder<String> {
        private ImageView editImg;

        EditViewHolder(View itemView) {
            super(itemView);
            // The watcher is added once, when the holder is created. It switches the icon
            // depending on whether the field has text and stores the text in currentKeyword after
            // every change.
            EditText editText = itemView.findViewById(R.id.edit);
            editImg = itemView.findViewById(R.id.edit_img);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(s.length() > 0) {
                        editImg.setImageResource(R.drawable.key_schic_insert_n);
                    } else {
                        editImg.setImageResource(R.drawable.key_schic_n);
                    }
                    currentKeyword = s.toString();
                }
            });
        }

        @Override
        public void bindData(String s) {

        }
    }


    private class LargeHolder extends BaseViewHolder<ContentsMainCategoryDataList.GdlcData> {

        LargeHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final ContentsMainCategoryDataList.GdlcData gdlcData) {
            if (gdlcData != null) {
                // The highlight is decided by comparing this item's position with selLargePosition
                // on every bind.
                itemView.setSelected(selLargePosition == getAdapterPosition());

                TextView categoryText = (TextView) itemView;
                String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdlcData.getGdlcCode(), gdlcData.getGdlcName());
                categoryText.setText(multiLangName);
                categoryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int adapterPosition = getAdapterPosition();
                        ContentsMainCategoryDataList.GdlcData selData = null;
                        // Tapping the highlighted item clears the selection and redraws only that
                        // cell, and the listener gets null. Otherwise all items are redrawn so the
                        // old highlight goes away.
                        if(adapterPosition == selLargePosition) {

                            selLargePosition = -1;
                            notifyItemChanged(adapterPosition);

                        } else {
                            selLargePosition = getAdapterPosition();
                            notifyDataSetChanged();

                            selData = gdlcData;
                        }

                        if(mListener != null) {
                            mListener.onSelected(selData);
                        }
                    }
                });
            }
        }
    }

    private class GroupHolder extends BaseViewHolder<ContentsMainCategoryDataList.GroupData> {

        GroupHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final ContentsMainCategoryDataList.GroupData groupData) {
            if (groupData != null) {
                itemView.setSelected(selGroupPosition == getAdapterPosition());

                TextView categoryText = (TextView) itemView;
                // The label comes from the multi-language cache under "CategoryMultiLang", keyed
                // by the group number as a string, with the group name also passed. Large items
                // use their code and name the same way.
                String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", Integer.toString(groupData.getGrNumber()), groupData.getGrName());
                categoryText.setText(multiLangName);
                categoryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Redraws the previously selected group so its highlight can be cleared
                        // before selGroupPosition changes.
                        if(selGroupPosition > -1) {
                            notifyItemChanged(selGroupPosition);
                        }

                        int adapterPosition = getAdapterPosition();
                        // Tapping the selected group again closes its block and leaves no group
                        // selected.
                        if(adapterPosition == selGroupPosition) {

                            removeLastLargeCategory();

                            selGroupPosition = -1;
                        } else {
                            // The new position is stored before inserting, because
                            // insertLargeCategory reads it and removeLastLargeCategory may shift
                            // it.
                            selGroupPosition = getAdapterPosition();
                            insertLargeCategory(groupData.getGdlcList());

                            notifyItemChanged(selGroupPosition);
                        }

                        // Every group tap clears the large selection and reports null, since the
                        // large items it pointed to are removed or moved.
                        selLargePosition = -1;

                        if(mListener != null) {
                            mListener.onSelected(null);
                        }
                    }
                });
            }
        }
    }
}
