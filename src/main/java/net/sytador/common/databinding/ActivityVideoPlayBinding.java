/*
 * Exposes the views of the activity_video_play layout as typed fields: a video view, a control row
 * and three buttons. Instances come from the static inflate or bind methods. The constructor fills
 * the fields from one mapBindings pass, tags the root and requests a first rebind. The binding has
 * no variables, so its only state is the dirty flag, which executeBindings clears.
 */
package net.sytador.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import net.sytador.common.R;

public class ActivityVideoPlayBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Gives each view id its slot in the mapBindings result. Slot 0 is the root, so the ids take
     * slots 1 to 5.
     */
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();

    static {
        VIEWS_WITH_IDS.put(R.id.video_view, 1);
        VIEWS_WITH_IDS.put(R.id.control_layout, 2);
        VIEWS_WITH_IDS.put(R.id.cancel_btn, 3);
        VIEWS_WITH_IDS.put(R.id.play_btn, 4);
        VIEWS_WITH_IDS.put(R.id.send_btn, 5);
    }

    @NonNull
    public final Button cancelBtn;
    @NonNull
    public final LinearLayout controlLayout;
    @Nullable
    private final RelativeLayout rootLayout;
    @NonNull
    public final ImageButton playBtn;
    @NonNull
    public final Button sendBtn;
    @NonNull
    public final VideoView videoView;
    /**
     * Starts with all bits set, so hasPendingBindings is true until the first rebind runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityVideoPlayBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root plus the five ids in the table. Adding an id to the table means
        // raising this count and adding a matching cast.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, INCLUDES, VIEWS_WITH_IDS);
        this.cancelBtn = (Button) bindings[3];
        this.controlLayout = (LinearLayout) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.playBtn = (ImageButton) bindings[4];
        this.sendBtn = (Button) bindings[5];
        this.videoView = (VideoView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One flag covers the whole layout, and requestRebind queues executeBindings to clear
            // it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from the latest invalidateAll until executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist here, so any id is refused with false.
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
    public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityVideoPlayBinding) DataBindingUtil.<ActivityVideoPlayBinding>inflate(inflater, R.layout.activity_video_play, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With a null parent and attachToRoot false, the view stays detached; bind then checks its
        // tag.
        return bind(inflater.inflate(R.layout.activity_video_play, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityVideoPlayBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityVideoPlayBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted, which keeps a view from another layout
        // out of the constructor's casts.
        if (!"layout/activity_video_play_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityVideoPlayBinding(bindingComponent, view);
    }
}
