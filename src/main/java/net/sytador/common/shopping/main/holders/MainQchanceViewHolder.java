/*
 * Shows a paged carousel of search results inside a MainSessionView. The first non-empty bind
 * copies the results into itemData, creates a HomeQChancePagerAdapter over that list and
 * initialises the session view with it. Item clicks in the adapter are routed to startWebActivity.
 * Later binds replace the list's contents in place and notify the adapter. Null or empty input
 * hides the session's root layout.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.adapter.home.HomeQChancePagerAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.ImageRecyclerViewAdapter;
import net.sytador.common.views.MainSessionView;

public class MainQchanceViewHolder extends ImageRecyclerViewAdapter implements DataBindable<ArrayList<SytadorSearchAPIResult>> {
    public static int VIEW_TYPE = 5;

    private MainSessionView mQchanceSession;

    private HomeQChancePagerAdapter mAdapter;

    private ArrayList<SytadorSearchAPIResult> itemData;

    public MainQchanceViewHolder(View itemView) {
        super(itemView);
        // The item view must itself be a MainSessionView, otherwise this cast throws
        // ClassCastException.
        mQchanceSession = (MainSessionView) itemView;
    }

    @Override
    public void bindData(ArrayList<SytadorSearchAPIResult> sytadorSearchAPIResults) {
        if (sytadorSearchAPIResults != null && sytadorSearchAPIResults.size() > 0) {
            // Later binds refill the list held by the adapter and notify it.
            if (mAdapter == null) {
                // A copy is kept so that the clear and addAll calls in later binds change only
                // this holder's list, not the caller's.
                itemData = new ArrayList<>(sytadorSearchAPIResults);

                mAdapter = new HomeQChancePagerAdapter(getContext(), itemData) {
                    @Override
                    public void startActivity(String url) {
                        MainQchanceViewHolder.this.startWebActivity(getContext(), url);
                    }

                    // Pages are rebuilt on notifyDataSetChanged, so a refilled list is shown.
                    @Override
                    public int getItemPosition(Object object) {
                        return POSITION_NONE;
                    }
                };

                mQchanceSession.initMainSessionView(R.string.home_qchance, null, mAdapter);
                // The bottom padding is set to 36 raw pixels, not dp. The other three sides keep
                // their current padding.
                mQchanceSession.setPadding(mQchanceSession.getPaddingLeft(), mQchanceSession.getPaddingTop(), mQchanceSession.getPaddingRight(), 36);
            } else {
                itemData.clear();
                itemData.addAll(sytadorSearchAPIResults);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // mAdapter is left as it is, so a later non-empty bind takes the refill branch.
            mQchanceSession.hideRootLayout();
        }
    }
}
