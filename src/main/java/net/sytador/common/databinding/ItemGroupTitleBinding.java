/*
 * Binds one group title row: a TextView whose text comes from a group item and whose click
 * forwards to a holder. Callers set the item and holder through setItem, setHolder or setVariable,
 * and each setter marks a bit in mDirtyFlags and requests a rebind. executeBindings later clears
 * those bits and updates only what changed. On click, the current item and holder are read and the
 * holder is asked to open the group's screen.
 */
package net.sytador.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.categorymap.holder.GroupHolder;

public class ItemGroupTitleBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts and no id-mapped child views, so the single bound view is the root
     * itself.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.TextView mboundView0;
    // variables
    private net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData mItem;
    /**
     * Used only when the row is clicked, never when drawing the text.
     */
    private net.sytador.common.shopping.categorymap.holder.GroupHolder mHolder;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * mapBindings is asked for one view, and index 0 is the root TextView; invalidateAll at the
     * end makes the first executeBindings set both the text and the click listener.
     */
    public ItemGroupTitleBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.TextView) bindings[0];
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 0x4 stands for a full rebind: it is the only bit that attaches the click
                // listener, and together with 0x1 it refreshes the text.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including a holder-only change that executeBindings
            // will not draw.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 4 maps to the item and id 3 to the holder, the same ids passed to
        // notifyPropertyChanged in the setters; any other id is rejected with false.
        switch (variableId) {
            case 4 :
                setItem((net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData) variable);
                return true;
            case 3 :
                setHolder((net.sytador.common.shopping.categorymap.holder.GroupHolder) variable);
                return true;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setItem(ContentsMainCategoryDataList.GroupData Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 marks the item as changed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public ContentsMainCategoryDataList.GroupData getItem() {
        return mItem;
    }
    public void setHolder(GroupHolder Holder) {
        this.mHolder = Holder;
        synchronized(this) {
            // Bit 0x2 marks the holder as changed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public GroupHolder getHolder() {
        return mHolder;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the lock so a setter running at the same time either
        // lands in this pass or starts a fresh one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemGrName = null;
        java.lang.String mboundView0AndroidStringAllItemGrName = null;
        net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData item = mItem;
        net.sytador.common.shopping.categorymap.holder.GroupHolder holder = mHolder;

        // Mask 0x5 means an item change or a full rebind. A holder-only change (0x2) gives 0x2 &
        // 0x5 = 0, so the text is left alone, because the holder is read only at click time.
        if ((dirtyFlags & 0x5L) != 0) {

                // With a null item the name stays null and is still passed to the format string,
                // so the text is rebuilt rather than skipped.
                if (item != null) {
                    // read item.grName
                    itemGrName = item.getGrName();
                }
                // read @R.string/all
                mboundView0AndroidStringAllItemGrName = mboundView0.getResources().getString(R.string.all, itemGrName);
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, mboundView0AndroidStringAllItemGrName);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached once per full rebind; the shared callback reads the latest item and holder
            // on every click.
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        net.sytador.common.jsonentity.ContentsMainCategoryDataList.GroupData item = mItem;
        // holder
        net.sytador.common.shopping.categorymap.holder.GroupHolder holder = mHolder;
        // holder != null
        boolean holderJavaLangObjectNull = false;



        // Item and holder are copied to locals at click time, and the holder is called only when
        // both are non-null, so a click before either is set does nothing.
        holderJavaLangObjectNull = (holder) != (null);
        if (holderJavaLangObjectNull) {


            // item != null
            boolean itemJavaLangObjectNull = false;
            // item.grName
            java.lang.String itemGrName = null;
            // item.grGdInfo
            java.lang.String itemGrGdInfo = null;

            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {




                itemGrName = item.getGrName();
                itemGrGdInfo = item.getGrGdInfo();

                // Passes the group name and the group's grGdInfo value to the holder.
                holder.startGroupActivity(itemGrName, itemGrGdInfo);
            }
        }
    }
    /**
     * Inflates the row layout through the default binding component unless one is given.
     */
    public static ItemGroupTitleBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemGroupTitleBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemGroupTitleBinding)DataBindingUtil.<ItemGroupTitleBinding>inflate(inflater, net.sytador.common.R.layout.item_group_title, root, attachToRoot, bindingComponent);
    }
    public static ItemGroupTitleBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemGroupTitleBinding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then binds, so the tag check in bind applies.
        return bind(inflater.inflate(net.sytador.common.R.layout.item_group_title, null, false), bindingComponent);
    }
    public static ItemGroupTitleBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemGroupTitleBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The root view must carry the layout's tag, which proves it came from this row layout;
        // any other view fails here.
        if (!"layout/item_group_title_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemGroupTitleBinding(bindingComponent, view);
    }
}
