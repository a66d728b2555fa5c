/*
 * Lists flier goods for a keyword, one page at a time: onCreate loads page 1, the scroll listener
 * asks for the next page when the last row of a full list shows, and bindItems swaps in a new
 * adapter for each answer. mPageNo and isLoading are the shared state between them. isLoading
 * blocks a second request while one is pending, and mPageNo, taken from the answer, decides
 * whether a next page may exist. Requests are tagged with the activity so onDestroy can cancel
 * them.
 */
package net.sytador.common.shopping.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.FlierSearchItemsAdapter;
import net.sytador.common.jsonentity.FlierSearchItemData;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

/**
 * The Q-flier goods found for a keyword (the "keyword" extra), from the flier API. Each answer
 * holds the goods of every page loaded so far and that page count; scrolling to the end of a full
 * last page asks for the next one.
 */
public class FlierItemListActivity extends EventBusActivity {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private String mKeyword;
    /**
     * Page count of the last answer. It is 0 before any answer, so no further page is asked for
     * until page 1 has arrived.
     */
    private int mPageNo = 0;
    /**
     * Set before each request and cleared on the answer or an error; without it, every scroll
     * event at the end would send another request.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flier_item_list);

        mKeyword = getIntent().getStringExtra("keyword");

        TextView title = (TextView) findViewById(R.id.flier_title);
        title.setText(mKeyword);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int count = mLayoutManager.getItemCount();
                // Only a full last page can have a next one.
                if (!isLoading && count > 0 && count == FlierSearchItemsAdapter.SEARCH_PAGE_SIZE * mPageNo
                        && mLayoutManager.findLastVisibleItemPosition() == count - 1) {
                    // If the page size were 20 and mPageNo were 2, 40 rows would ask for page 3
                    // once row 39 shows, while 35 rows would mean there is no further page.
                    requestItems(mPageNo + 1);
                }
            }
        });

        requestItems(1);
    }

    private void requestItems(int pageNo) {
        isLoading = true;

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("search_str", mKeyword);
        // Pages are counted from 1, as the first call in onCreate shows.
        jObject.insert("page_no", Integer.toString(pageNo));
        jObject.insert("page_size", Integer.toString(FlierSearchItemsAdapter.SEARCH_PAGE_SIZE));

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(FlierSearchItemData.class,
                VolleyRequestHelper.getFlierAPIFullUrl("GetFlierSearchItems"), jObject,
                new GsonResponseListener<FlierSearchItemData>(this) {
                    @Override
                    public void onResult(FlierSearchItemData data) {
                        bindItems(data);
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // mPageNo is left as it was, so scrolling to the end again asks for the
                        // same page once more.
                        isLoading = false;
                        showNetworkErrorDialog(FlierItemListActivity.this);
                    }
                });
        // The tag lets onDestroy cancel this request, so no answer is delivered to a destroyed
        // screen.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * The answer replaces the list; the first visible row stays where it was.
     */
    private void bindItems(FlierSearchItemData data) {
        // Read before the adapter is swapped, so the position can be restored afterwards.
        int firstVisible = mLayoutManager.findFirstVisibleItemPosition();

        // The page count in the answer, not the one requested, drives the next-page check.
        mPageNo = data.getCurrentPageNo();
        mRecyclerView.setAdapter(new FlierSearchItemsAdapter(this, data));
        // Position 0 needs no scroll, and -1 (no visible rows, as on the first answer) is skipped
        // too.
        if (firstVisible > 0) {
            mLayoutManager.scrollToPosition(firstVisible);
        }
        isLoading = false;
    }

    @Override
    protected void onDestroy() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }
}
