package android.databinding;

import android.view.View;

import net.sytador.common.R;
import net.sytador.common.databinding.ActivityCategoryMapBinding;
import net.sytador.common.databinding.ActivityVideoPlayBinding;
import net.sytador.common.databinding.BtnCategoryGroupBinding;
import net.sytador.common.databinding.ItemCategoryLargeBinding;
import net.sytador.common.databinding.ItemGroupTitleBinding;

/**
 * The app's binding mapper, which DataBindingUtil and ViewDataBinding of the data binding library
 * look up by this name: it turns a binding layout id into the binding class of that layout, a
 * root tag ("layout/name_0") into its layout id, and a BR id into the variable's name.
 */
class DataBinderMapper {
    /**
     * The app's minimum SDK. ViewDataBinding keeps its own reference under R.id.dataBinding from
     * SDK 14 on, so the "layout/..." root tags stay readable.
     */
    static final int TARGET_MIN_SDK = 16;

    /**
     * Index i is the name of the BR constant whose value is i, so this array must follow BR's
     * order. For example, id 4 gives "item".
     */
    private static final String[] BR_NAMES = {"_all", "act", "group", "holder", "item", "listener"};

    public DataBinderMapper() {
    }

    /**
     * Binds a single-root binding layout of the app; any other layout id gives null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_category_map) {
            return ActivityCategoryMapBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_video_play) {
            return ActivityVideoPlayBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.btn_category_group) {
            return BtnCategoryGroupBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_category_large) {
            return ItemCategoryLargeBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_group_title) {
            return ItemGroupTitleBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * Merge-rooted binding layouts would be bound here; the app has none.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Maps the tag that a binding layout puts on its root view. A null or unknown tag gives 0,
     * which is never a valid resource id.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_category_map_0":
                return R.layout.activity_category_map;
            case "layout/activity_video_play_0":
                return R.layout.activity_video_play;
            case "layout/btn_category_group_0":
                return R.layout.btn_category_group;
            case "layout/item_category_large_0":
                return R.layout.item_category_large;
            case "layout/item_group_title_0":
                return R.layout.item_group_title;
            default:
                return 0;
        }
    }

    String convertBrIdToString(int id) {
        // Ids outside BR_NAMES give null instead of throwing.
        if (id < 0 || id >= BR_NAMES.length) {
            return null;
        }
        return BR_NAMES[id];
    }
}
