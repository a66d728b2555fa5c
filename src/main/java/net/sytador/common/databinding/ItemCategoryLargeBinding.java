/*
 * Binds one category text view to a LargeInfo item, a LargeHolder and a LargeClickListener. The
 * text shows the name from the item's gdlcData, with a right-hand icon chosen by the item's
 * observable isFoldState. The binding watches that field, so setting it rebinds only the icon. A
 * click goes through one listener to _internalCallbackOnClick, which hands the holder's adapter
 * position and the item to the LargeClickListener. Each setter, and the fold-state watcher,
 * records a dirty bit, and executeBindings updates only the parts those bits affect.
 */
package net.sytador.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.BR;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.categorymap.LargeClickListener;
import net.sytador.common.shopping.categorymap.LargeInfo;
import net.sytador.common.shopping.categorymap.holder.LargeHolder;

public class ItemCategoryLargeBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Null because the text view is the root and needs no id lookup.
     */
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS = null;

    // views
    @NonNull
    private final TextView categoryText;
    // variables
    private LargeHolder mHolder;
    private LargeInfo mItem;
    private LargeClickListener mListener;
    // listeners
    @Nullable
    private final View.OnClickListener mLargeClickListener;
    /**
     * Dirty bits: 0x1 for a change in the isFoldState value, 0x2 for item, 0x4 for listener, 0x8
     * for holder and 0x10 for a full invalidation. 0x20 and 0x40 are only set on the local copy,
     * to record which icon branch was taken.
     */
    private long mDirtyFlags = -1L;

    public ItemCategoryLargeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable slot, which updateRegistration(0, ...) fills with
        // item.isFoldState.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, INCLUDES, VIEWS_WITH_IDS);
        this.categoryText = (TextView) bindings[0];
        setRootTag(root);
        // listeners
        mLargeClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 alone reaches every block, since each mask in executeBindings (0x13, 0x12 and
            // 0x10) contains it.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case net.sytador.common.BR.holder:
                setHolder((LargeHolder) variable);
                break;
            case net.sytador.common.BR.item:
                setItem((LargeInfo) variable);
                break;
            case net.sytador.common.BR.listener:
                setListener((LargeClickListener) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setItem(@Nullable LargeInfo item) {
        // Marks 0x2, so the next rebind reads both the name and the fold state again and moves the
        // watcher to the new item's field.
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Nullable
    public LargeInfo getItem() {
        return mItem;
    }

    public void setListener(@Nullable LargeClickListener Listener) {
        this.mListener = Listener;
        synchronized (this) {
            // Listener and holder appear in no view. Their bits start a rebind that changes
            // nothing, and the new values only matter at the next click.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Nullable
    public LargeClickListener getListener() {
        return mListener;
    }

    public void setHolder(@Nullable LargeHolder Holder) {
        this.mHolder = Holder;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.holder);
        super.requestRebind();
    }

    @Nullable
    public LargeHolder getHolder() {
        return mHolder;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the item's isFoldState; no other slot is ever registered.
        switch (localFieldId) {
            case 0:
                return onChangeItemIsFoldState((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItemIsFoldState(ObservableField<Boolean> ItemIsFoldState, int fieldId) {
        switch (fieldId) {
            // ObservableField.set reports its change as BR._all, so that id marks the icon dirty.
            // Returning true lets the library schedule the rebind.
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LargeInfo item = mItem;
        java.lang.Boolean itemIsFoldStateGet = null;
        Drawable itemIsFoldStateDrawable = null;
        android.databinding.ObservableField<java.lang.Boolean> itemIsFoldState = null;
        ContentsMainCategoryDataList.GdlcData itemGdlcData = null;
        net.sytador.common.shopping.categorymap.LargeClickListener listener = mListener;
        boolean itemIsFoldStateValue = false;
        net.sytador.common.shopping.categorymap.holder.LargeHolder holder = mHolder;
        java.lang.String itemGdlcDataGdlcName = null;

        // 0x13 covers a fold-state change, an item change or a full invalidation, which are the
        // cases where the icon can change.
        if ((dirtyFlags & 0x13L) != 0) {


            if (item != null) {
                // read item.isFoldState
                itemIsFoldState = item.isFoldState;
            }
            // Moves the watch from any earlier field to this item's isFoldState, or drops it when
            // the item or field is null, so changes to a field this row no longer shows do not
            // rebind it.
            updateRegistration(0, itemIsFoldState);


            if (itemIsFoldState != null) {
                // read item.isFoldState.get()
                itemIsFoldStateGet = itemIsFoldState.get();
            }
            if ((dirtyFlags & 0x13L) != 0) {
                // read DynamicUtil.safeUnbox(item.isFoldState.get())
                itemIsFoldStateValue = DynamicUtil.safeUnbox(itemIsFoldStateGet);
                // safeUnbox turned a null Boolean into false, so a missing item or unset state
                // picks the minus icon.
                if (itemIsFoldStateValue) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }


            // folded shows @drawable/icon_category_large_plus, unfolded @drawable/icon_category_large_minus
            itemIsFoldStateDrawable = ((itemIsFoldStateValue) ? (getDrawableFromResource(categoryText, R.drawable.icon_category_large_plus)) : (getDrawableFromResource(categoryText, R.drawable.icon_category_large_minus)));
        }
        // 0x12 covers an item change or a full invalidation, so a fold-state change alone leaves
        // the text untouched. For example, after isFoldState.set(true) the dirty value is 0x1,
        // which passes 0x13 but not 0x12, so only the icon is replaced.
        if ((dirtyFlags & 0x12L) != 0) {

            if (item != null) {
                // read item.gdlcData
                itemGdlcData = item.getGdlcData();
            }


            if (itemGdlcData != null) {
                // read item.gdlcData.gdlcName
                itemGdlcDataGdlcName = itemGdlcData.getGdlcName();
            }
        }
        if ((dirtyFlags & 0x13L) != 0) {

            TextViewBindingAdapter.setDrawableRight(this.categoryText, itemIsFoldStateDrawable);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            TextViewBindingAdapter.setText(this.categoryText, itemGdlcDataGdlcName);
        }
        // Only a full invalidation sets the click listener again, and it is the same object every
        // time.
        if ((dirtyFlags & 0x10L) != 0) {

            this.categoryText.setOnClickListener(mLargeClickListener);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // item
        LargeInfo item = mItem;
        // listener
        LargeClickListener listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // holder
        LargeHolder holder = mHolder;
        // holder != null
        boolean holderJavaLangObjectNull = false;
        // listener.onClick(holder.getAdapterPosition(), item)
        int holderAdapterPosition = 0;


        // Nothing happens unless both listener and holder are set; item is passed on even when it
        // is null.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            holderJavaLangObjectNull = (holder) != (null);
            if (holderJavaLangObjectNull) {


                // The position is read at click time, so it reflects the holder's place in its
                // adapter at that moment.
                holderAdapterPosition = holder.getAdapterPosition();

                listener.onClick(holderAdapterPosition, item);
            }
        }
    }

    @NonNull
    public static ItemCategoryLargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemCategoryLargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemCategoryLargeBinding) DataBindingUtil.<ItemCategoryLargeBinding>inflate(inflater, R.layout.item_category_large, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemCategoryLargeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemCategoryLargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_category_large, null, false), bindingComponent);
    }

    @NonNull
    public static ItemCategoryLargeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemCategoryLargeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects views whose tag does not mark them as this layout's root, before the constructor
        // casts the root to TextView.
        if (!"layout/item_category_large_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemCategoryLargeBinding(bindingComponent, view);
    }
}
