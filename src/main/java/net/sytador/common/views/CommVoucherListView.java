/*
 * Fetches and lists the vouchers. The adapter is built in init over mVoucherList. onResumeView
 * calls requestVoucherList, which shows the progress bar and sends only the auth key, with no
 * contract number. setVoucherList then refills that same list in place and notifies the adapter. A
 * tap hands on the contract number of the matching entry.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.VoucherListAdapter;
import net.sytador.common.jsonentity.ETicketSimpleInfo;
import net.sytador.common.jsonentity.ETicketSimpleInfo.SytadorMobileETicketSimpleInfo;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

import org.json.JSONObject;

/**
 * The signed-in customer's vouchers (e-tickets), newest first, as VoucherActivity shows them. The
 * list is requested from the Open API (GetMyETicketList) each time the screen resumes; a tapped
 * voucher is handed to the {@link OnVoucherItemClickListener} with its contract number.
 */
public class CommVoucherListView extends LinearLayout implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private TextView mNoItemText;
    private ProgressBar mProgressBar;

    /**
     * This is the list object given to the adapter in init; it is only ever cleared and refilled,
     * never replaced.
     */
    private List<SytadorMobileETicketSimpleInfo> mVoucherList = new ArrayList<>();
    private VoucherListAdapter mAdapter;
    private OnVoucherItemClickListener mListener;

    public CommVoucherListView(Context context) {
        super(context);
        init();
    }

    public CommVoucherListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_voucher_list, this, true);

        mListView = (ListView) findViewById(R.id.voucher_list_view);
        mNoItemText = (TextView) findViewById(R.id.voucher_no_item_text);
        mProgressBar = (ProgressBar) findViewById(R.id.voucher_progress);

        // The adapter shares mVoucherList, so setVoucherList needs only to change its contents and
        // call notifyDataSetChanged.
        mAdapter = new VoucherListAdapter(getContext(), R.layout.comm_item_voucher_list, mVoucherList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    public void setVoucherItemClickListener(OnVoucherItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Reloads the vouchers from the server.
     */
    public void onResumeView() {
        requestVoucherList();
    }

    /**
     * Scrolls the list back to its first voucher.
     */
    public void setSelectionFromTop() {
        mListView.setSelection(0);
    }

    private void requestVoucherList() {
        // Hidden again by setVoucherList or by the error listener.
        mProgressBar.setVisibility(View.VISIBLE);

        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetMyETicketList");
        CommJsonObject jObject = new CommJsonObject();
        // With no "contr_no" the request asks for all of the customer's vouchers.
        jObject.insert("auth_key", PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue());

        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(openApiURL, jObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The answer is {"d":[...]}, read whole into the entity.
                        ETicketSimpleInfo info = new Gson().fromJson(response.toString(), ETicketSimpleInfo.class);
                        // A null entity is passed on as null, which setVoucherList treats as an
                        // empty answer.
                        setVoucherList(info == null ? null : info.getETickList());
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        mProgressBar.setVisibility(View.GONE);
                        showNetworkErrorDialog(getContext());
                    }
                });
        // The tag lets the queue cancel this view's requests together.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    private void setVoucherList(List<SytadorMobileETicketSimpleInfo> list) {
        mProgressBar.setVisibility(View.GONE);

        // The list is cleared first, so a null or empty answer leaves no entries from the last
        // load.
        mVoucherList.clear();
        if (list != null) {
            mVoucherList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();

        // The no-item text shows exactly when the refilled list is empty.
        mNoItemText.setVisibility(mVoucherList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position at or past the end of the list is ignored, so the get below stays in range.
        if (mListener != null && position < mVoucherList.size()) {
            // The contract number comes as text and is turned into an int by QMathUtils.parseInt
            // before it is handed on.
            mListener.onItemClick(QMathUtils.parseInt(mVoucherList.get(position).getContrNo()));
        }
    }

    /**
     * Receives the contract number of the tapped voucher.
     */
    public interface OnVoucherItemClickListener {
        void onItemClick(int contrNo);
    }
}
