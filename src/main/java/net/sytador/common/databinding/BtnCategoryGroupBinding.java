/*
 * Binds the single button of btn_category_group to two variables: a category group and a
 * CategoryActivity. Setting either one stores it, marks a dirty bit and requests a rebind.
 * executeBindings then writes the group's grName as the button text and, on a full rebind,
 * attaches one click listener. That listener leads to _internalCallbackOnClick, which reads the
 * current group and activity and passes the tapped button and the group to updateList, so act must
 * be set before clicks do anything.
 */
package net.sytador.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.categorymap.CategoryActivity;

public class BtnCategoryGroupBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Null because the only view is the root itself, which needs no id lookup.
     */
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS = null;

    @NonNull
    public final Button groupIcon;
    /**
     * Created once in the constructor with source id 1; clicks on the button route through it to
     * _internalCallbackOnClick.
     */
    @Nullable
    private final View.OnClickListener mGroupClickListener;
    // variables
    private CategoryActivity mAct;
    private ContentsMainCategoryDataList.GroupData mGroup;
    /**
     * Dirty bits are 0x1 for a group change, 0x2 for an act change and 0x4 for a full
     * invalidation. Starting with all bits set makes the first rebind do everything.
     */
    private long mDirtyFlags = -1L;

    public BtnCategoryGroupBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One slot, for the root, which is the button.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, INCLUDES, VIEWS_WITH_IDS);
        this.groupIcon = (Button) bindings[0];
        setRootTag(root);
        // listeners
        mGroupClickListener = new OnClickListener(this, 1);
        // Runs after the listener is created because the rebind it schedules attaches that
        // listener to the button.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting only 0x4 is enough: executeBindings tests 0x5 for the text and 0x4 for the
            // listener, so both parts run.
            mDirtyFlags = 0x4L;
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
        // Returns true for act and group; any other id leaves the value unused and returns false.
        boolean variableSet = true;
        switch (variableId) {
            case net.sytador.common.BR.act:
                setAct((CategoryActivity) variable);
                break;
            case net

                    .sytador.common.BR.group:
                setGroup((ContentsMainCategoryDataList.GroupData) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setGroup(@Nullable ContentsMainCategoryDataList.GroupData Group) {
        this.mGroup = Group;
        synchronized (this) {
            // The bit is OR-ed in so that an act change still pending is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net

                .sytador.common.BR.group);
        super.requestRebind();
    }

    @Nullable
    public ContentsMainCategoryDataList.GroupData getGroup() {
        return mGroup;
    }

    public void setAct(@Nullable CategoryActivity Act) {
        this.mAct = Act;
        synchronized (this) {
            // Act is shown in no view, and no mask in executeBindings contains 0x2, so setting it
            // only changes what a later click reads.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(net
                .sytador.common.BR.act);
        super.requestRebind();
    }

    @Nullable
    public CategoryActivity getAct() {
        return mAct;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ContentsMainCategoryDataList.GroupData group = mGroup;
        String groupGrName = null;
        CategoryActivity act = mAct;
        // 0x5 means the group changed or a full rebind was requested. If group is null,
        // groupGrName stays null and the button text is set to null.
        if ((dirtyFlags & 0x5L) != 0) {

            if (group != null) {
                // read group.grName
                groupGrName = group.getGrName();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.groupIcon, groupGrName);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.groupIcon.setOnClickListener(mGroupClickListener);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The fields are read at click time, so the group and act current at that moment are used,
        // not those from the last rebind.
        CategoryActivity act = mAct;
        ContentsMainCategoryDataList.GroupData group = mGroup;
        // act != null
        boolean actJavaLangObjectNull = false;
        // callbackArg_0 != null
        boolean callbackArg0JavaLangObjectNull = false;
        callbackArg0JavaLangObjectNull = (callbackArg_0) != (null);
        // only react when the button is not already selected
        if (callbackArg0JavaLangObjectNull && !callbackArg_0.isSelected()) {
            actJavaLangObjectNull = (act) != (null);
            if (actJavaLangObjectNull) {


                // Receives the clicked button view and the group, which may be null if none was
                // set.
                act.updateList(callbackArg_0, (group));
            }
        }
    }

    @NonNull
    public static BtnCategoryGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BtnCategoryGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (BtnCategoryGroupBinding) DataBindingUtil.<BtnCategoryGroupBinding>inflate(inflater, R.layout.btn_category_group, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static BtnCategoryGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BtnCategoryGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.btn_category_group, null, false), bindingComponent);
    }

    @NonNull
    public static BtnCategoryGroupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BtnCategoryGroupBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag does not mark it as this layout's root.
        if (!"layout/btn_category_group_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BtnCategoryGroupBinding(bindingComponent, view);
    }
}
