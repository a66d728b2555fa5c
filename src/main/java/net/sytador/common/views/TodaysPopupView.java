/*
 * Shows the shopper's recently viewed goods in a popup placed against an anchor view, loading them
 * from a remote API each time the popup opens. show starts getData before placing the window.
 * getData posts a Volley request tagged with this popup. Its response callback sets the title
 * count and passes the goods list to setData, which creates or refreshes the grid adapter and
 * toggles the empty-state text. Tapping a grid item or the top button dismisses the popup and
 * passes a site address to the listener given through setOnPageMoveListener.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.adapter.TodaysViewAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;

import org.json.JSONObject;

public class TodaysPopupView extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * The page number and page size go into the request as strings, so each request asks for only
     * the first page of four goods.
     */
    private final String PAGE_NUMBER = "1";
    private final String PAGE_ITEM_SIZE = "4";

    private View mContentView;
    private TextView tvTitle;
    private TextView tvNoitem;
    private GridView gridView;
    private RelativeLayout btnTop;
    private ProgressBar mProgressBar;

    private Context mContext;
    private TodaysViewButton.PageMoveListener mListener;
    private TodaysViewAdapter adapter;


    @SuppressWarnings("deprecation")
    public TodaysPopupView(Context con) {
        super(con);

        mContext = con;
        // With setOutsideTouchable(true) a tap outside arrives as ACTION_OUTSIDE; it dismisses the
        // popup and is consumed, while every other event returns false and gets normal handling.
        this.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    result = true;
                }
                return result;
            }
        });

        setAnimationStyle(android.R.style.Animation_Dialog);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);

        // An empty background drawable is set so the popup can react to outside touches and
        // dismiss itself.
        setBackgroundDrawable(new BitmapDrawable());
        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so the window's WRAP_CONTENT size, not the XML
        // root's layout params, decides the popup's size.
        mContentView = inflater.inflate(R.layout.shopping_todays_view_popup, null);

        mContentView.setPadding(0, 0, 0, 0);
        gridView = (GridView) mContentView.findViewById(R.id.gridView);
        tvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        tvNoitem = (TextView) mContentView.findViewById(R.id.tv_noitem);
        btnTop = (RelativeLayout) mContentView.findViewById(R.id.btn_top);
        mProgressBar = (ProgressBar) mContentView.findViewById(R.id.progressBar1);

        gridView.setOnItemClickListener(this);
        btnTop.setOnClickListener(this);

        setContentView(mContentView);
    }

    public void show(View anchor) {
        // The request starts before the window is placed, so the spinner shows at once and the
        // grid fills later when the response arrives.
        getData();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());

        mContentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = mContentView.getMeasuredHeight();

        // The popup sits above the anchor and starts at the anchor's right edge: with the anchor
        // top at 1500 and a measured height of 600, yPos is 900 and the popup's bottom meets the
        // anchor's top.
        int yPos = anchorRect.top - rootHeight;

        showAtLocation(anchor, Gravity.NO_GRAVITY, anchorRect.right, yPos);
    }

    /**
     * Hiding the spinner leaves the no-item text alone; setData decides its visibility right
     * after.
     */
    private void setLoadingLayoutVisible(boolean isShown) {
        if (isShown) {
            mProgressBar.setVisibility(View.VISIBLE);
            tvNoitem.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void getData() {
        setLoadingLayoutVisible(true);

        VolleyRequestHelper apiManager = new VolleyRequestHelper();
        String openApiURL = apiManager.getOpenAPIFullUrl("GetViewedToday2");
        final String auth_key = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue();        // 회원인경우만.
        String adult_yn = PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue();
        String gd_no_list = "";

        // The stored goods numbers, in reversed order, are joined with a comma after each one, so
        // ["A", "B"] becomes "A,B,". An empty list leaves the string empty.
        ArrayList<String> list = TodaysViewDataManager.getInstance(mContext).getTodaysArrayReversse();
        if (list.size() > 0) {
            StringBuilder gd_no_listBuilder = new StringBuilder();
            for (String item : list) {
                gd_no_listBuilder.append(item + ",");
            }
            gd_no_list = gd_no_listBuilder.toString();
        }

        CommJsonObject jObject = new CommJsonObject();
        // An empty auth key marks a guest, who sends the locally stored goods list. A signed-in
        // user sends the key and an empty list instead.
        if (auth_key.equals("")) {
            jObject.insert("auth_key", "");
            jObject.insert("gd_no_list", gd_no_list);
            jObject.insert("page_no", PAGE_NUMBER);
            jObject.insert("page_size", PAGE_ITEM_SIZE);
            jObject.insert("adult_yn", adult_yn);
        } else {
            jObject.insert("auth_key", auth_key);
            jObject.insert("gd_no_list", "");
            jObject.insert("page_no", PAGE_NUMBER);
            jObject.insert("page_size", PAGE_ITEM_SIZE);
            jObject.insert("adult_yn", adult_yn);
        }

        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(openApiURL, jObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson g = new Gson();
                        SearchResultDataList data = g.fromJson(response.toString(), SearchResultDataList.class);
                        // For a signed-in user the title shows the response's total size; a
                        // guest's title shows the count kept by the local data manager.
                        int count = data.getSearchResultData().getTotalSize();

                        ArrayList<SytadorSearchAPIResult> list = (ArrayList<SytadorSearchAPIResult>) data.getSearchResultData().getGoodsList();

                        if (auth_key.equals(""))
                            setTitle(TodaysViewDataManager.getInstance(mContext).getGoodsCount() + "");
                        else
                            setTitle(count + "");

                        setData(list);
                    }
                }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // On failure the error dialog opens at once, and the spinner is hidden one second
                // later only if it is still on screen.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressBar.isShown())
                            mProgressBar.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
                showNetworkErrorDialog(mContext);
            }
        });

        // The tag lets cancelVolleyRequest cancel this request by the same object.
        request.setTag(this);

        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * The first call creates the adapter and attaches it to the grid; later calls reuse it and
     * call notifyDataSetChanged. A null or empty list shows the no-item text.
     */
    private void setData(ArrayList<SytadorSearchAPIResult> list) {

        setLoadingLayoutVisible(false);

        if (adapter == null) {
            adapter = new TodaysViewAdapter(mContext);
            adapter.setData(list);
            gridView.setAdapter(adapter);
        } else {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }

        if (list == null || list.size() == 0) {
            tvNoitem.setVisibility(View.VISIBLE);
        } else {
            tvNoitem.setVisibility(View.GONE);
        }
    }

    private void setTitle(String count) {
        String title = mContext.getResources().getString(R.string.todays_view_todays_view);
        SpannableStringBuilder sp = new SpannableStringBuilder(title + " ( " + count + " )");
        // The red span skips the three characters " ( " after the title and covers only the count.
        // For a 10-character title and count "12", it covers indices 13 to 15.
        sp.setSpan(new ForegroundColorSpan(Color.RED), title.length() + 3, title.length() + 3 + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(sp);
    }

    public void setOnPageMoveListener(TodaysViewButton.PageMoveListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            // The tapped item's goods number goes into the site's goods page address, which is
            // built from the application's site host.
            SytadorSearchAPIResult item = (SytadorSearchAPIResult) adapter.getItem(position);

            if (item != null) {
                String openUrl = null;
                String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
                openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, item.getGdNo());
                goNextPage(openUrl);
            }
        }
    }

    private void goNextPage(String url) {
        // The popup closes before the listener is called; with no listener set, the tap only
        // dismisses it.
        dismiss();
        if (mListener != null) {
            mListener.GoNext(url);
        }
    }

    @Override
    public void onClick(View v) {
        String openUrl = null;

        // Only the top button is handled; clicks from any other view do nothing.
        if (v == btnTop) {
            String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
            openUrl = webServerUrl + "/gmkt.inc/Mobile/My/ViewToday.aspx";
            goNextPage(openUrl);
        }
    }

    public void cancelVolleyRequest() {
        // Cancels any request still pending with this popup as its tag, so Volley won't deliver
        // its response or error to the callbacks.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }
}
