/*
 * Exposes the views of the activity_category_map layout as typed fields, so callers can reach its
 * text, buttons, divider, button row and recycler without looking them up by id. An instance comes
 * from one of the static inflate or bind methods. The constructor resolves every view in one
 * mapBindings pass through the id-to-index table, tags the root and schedules a first rebind. No
 * variables are held, so a rebind only clears the dirty flags.
 */
package net.sytador.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;

public class ActivityCategoryMapBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is kept for the
     * root, so the ids take slots 1 to 7 and the array size passed in the constructor is 8.
     */
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();

    static {
        VIEWS_WITH_IDS.put(R.id.all_text, 1);
        VIEWS_WITH_IDS.put(R.id.fold_btn, 2);
        VIEWS_WITH_IDS.put(R.id.close_btn, 3);
        VIEWS_WITH_IDS.put(R.id.line, 4);
        VIEWS_WITH_IDS.put(R.id.group_btn_layout, 5);
        VIEWS_WITH_IDS.put(R.id.category_recycler, 6);
        VIEWS_WITH_IDS.put(R.id.scroll_top_button, 7);
    }

    @NonNull
    public final TextView allText;
    @NonNull
    public final RecyclerView categoryRecycler;
    @NonNull
    public final ImageButton closeBtn;
    @NonNull
    public final Button foldBtn;
    @NonNull
    public final LinearLayout groupBtnLayout;
    @NonNull
    public final View line;
    @Nullable
    private final ConstraintLayout rootLayout;
    @NonNull
    public final ImageButton scrollTopButton;
    /**
     * Starts with all bits set until the constructor's invalidateAll narrows it to one flag, so an
     * instance reports pending bindings from the start.
     */
    private long mDirtyFlags = -1L;

    public ActivityCategoryMapBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The 8 must stay one more than the highest index in VIEWS_WITH_IDS. Each cast below must
        // match the view type at that index in the layout, or construction fails with a
        // ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, INCLUDES, VIEWS_WITH_IDS);
        this.allText = (TextView) bindings[1];
        this.categoryRecycler = (RecyclerView) bindings[6];
        this.closeBtn = (ImageButton) bindings[3];
        this.foldBtn = (Button) bindings[2];
        this.groupBtnLayout = (LinearLayout) bindings[5];
        this.line = (View) bindings[4];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.scrollTopButton = (ImageButton) bindings[7];
        // Tagging the root lets DataBindingUtil find this binding again from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One flag is enough because the whole layout is the only thing that can be
            // invalidated. requestRebind then schedules executeBindings, which clears the flag.
            mDirtyFlags = 0x1L;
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
        boolean variableSet = false;
        return variableSet;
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
    }

    @NonNull
    public static ActivityCategoryMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityCategoryMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaches it to root only when attachToRoot is true,
        // and builds this binding for the resulting view.
        return (ActivityCategoryMapBinding) DataBindingUtil.<ActivityCategoryMapBinding>inflate(inflater, R.layout.activity_category_map, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityCategoryMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityCategoryMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no layout params from a container, then goes
        // through bind for the tag check.
        return bind(inflater.inflate(R.layout.activity_category_map, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityCategoryMapBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityCategoryMapBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag marks a root inflated from this layout. Any other view, or one with no tag, is
        // rejected here, before the constructor's casts could fail on it.
        if (!"layout/activity_category_map_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCategoryMapBinding(bindingComponent, view);
    }
}
