package net.sytador.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import net.sytador.common.R;

/**
 * List header of the best-seller screen with the All/Female/Male tabs of {@link GenderSelectView}.
 * <p>
 * It follows the category chosen in {@link BestSellerHeaderView}: the tabs show only on the first
 * ("all") category, and choosing a tab reports the current category with the new gender to the
 * category changed listener. Genders are strings as the best-seller contents use them: "" for
 * all, "F" or "M".
 */
public class BestSellerHeaderNameView extends GenderSelectView {

    private BestSellerHeaderView.CategoryChangedListner mListener;
    /**
     * Group number of the category shown now; "0" is the first category the screen loads.
     */
    private String mCurrentCategoryCode = "0";

    public BestSellerHeaderNameView(Context context) {
        super(context);
    }

    public BestSellerHeaderNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCategoryChangedListener(BestSellerHeaderView.CategoryChangedListner listener) {
        mListener = listener;
    }

    /**
     * @param gender "", "F" or "M"; "" (all) selects the All tab
     */
    public void setCurrentGender(String gender) {
        // TextUtils.isEmpty is also true for null, so null selects the All tab as well.
        setCurrentGender(TextUtils.isEmpty(gender) ? Type.ALL : getType(gender));
    }

    /**
     * @param categoryIcon the category icon chosen, tagged with its group number
     * @param isAllTab     whether it is the first ("all") category
     */
    public void setCurrentTabName(View categoryIcon, boolean isAllTab) {
        Object categoryCode = categoryIcon.getTag(R.id.best_seller_group_no_id);
        // An icon without a String tag keeps the previous category, and later tab choices report
        // that older code.
        if (categoryCode instanceof String) {
            mCurrentCategoryCode = (String) categoryCode;
        }
        // Runs even when the tag is missing, so the tabs still follow isAllTab.
        setCurrentTabName(isAllTab);
    }

    @Override
    public void onTabSelected(Type genderType) {
        // With no listener set, a tab choice is not reported anywhere.
        if (mListener != null) {
            // Reports the category held now with the new gender; the category itself does not
            // change here.
            mListener.onChanged(mCurrentCategoryCode, getString(genderType));
        }
    }
}
