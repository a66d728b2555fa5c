/*
 * Loads and shows one voucher on request. setCountNo stores the contract number and onResumeView
 * sends it with the login's auth key to GetMyETicketList. The answer is read into an
 * ETicketSimpleInfo and its first entry goes to setVoucher, which fills the fields and rebinds the
 * goods button. The progress bar is shown when a request starts and is hidden by whichever
 * callback ends it. setCountNo has to come before onResumeView, or the request carries the default
 * number 0.
 */
package net.sytador.common.views;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ETicketSimpleInfo;
import net.sytador.common.jsonentity.ETicketSimpleInfo.SytadorMobileETicketSimpleInfo;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

import org.json.JSONObject;

/**
 * One voucher (e-ticket) of the signed-in customer, chosen by its contract number: the goods,
 * option, usable quantity, period and price, with a button that opens the goods page through the
 * {@link StartActivityListener}. The voucher is requested (GetMyETicketList with "contr_no") each
 * time the screen resumes.
 */
public class CommVoucherDetailView extends LinearLayout {

    private ImageView mGoodsImage;
    private TextView mNoText;
    private TextView mTitleText;
    private TextView mOptionText;
    private TextView mQtyText;
    private TextView mPeriodText;
    private TextView mPriceText;
    private TextView mNoItemText;
    private Button mGoodsButton;
    private View mInfoLayout;
    private ProgressBar mProgressBar;

    /**
     * Kept from setCountNo until the next onResumeView sends it as "contr_no"; it starts as 0.
     */
    private int mContrNo;
    private StartActivityListener mListener;

    public CommVoucherDetailView(Context context) {
        super(context);
        init();
    }

    public CommVoucherDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_voucher_detail, this, true);

        mInfoLayout = findViewById(R.id.voucher_detail_info_layout);
        mGoodsImage = (ImageView) findViewById(R.id.voucher_detail_goods_image);
        mNoText = (TextView) findViewById(R.id.voucher_detail_no_text);
        mTitleText = (TextView) findViewById(R.id.voucher_detail_title_text);
        mOptionText = (TextView) findViewById(R.id.voucher_detail_option_text);
        mQtyText = (TextView) findViewById(R.id.voucher_detail_qty_text);
        mPeriodText = (TextView) findViewById(R.id.voucher_detail_period_text);
        mPriceText = (TextView) findViewById(R.id.voucher_detail_price_text);
        mNoItemText = (TextView) findViewById(R.id.voucher_detail_no_item_text);
        mGoodsButton = (Button) findViewById(R.id.voucher_detail_goods_button);
        mProgressBar = (ProgressBar) findViewById(R.id.voucher_detail_progress);
    }

    public void setOnStartActivityListener(StartActivityListener listener) {
        mListener = listener;
    }

    /**
     * @param contrNo the contract number of the voucher to show
     */
    public void setCountNo(int contrNo) {
        // Only stores the number; nothing is fetched until onResumeView runs.
        mContrNo = contrNo;
    }

    /**
     * Reloads the voucher from the server.
     */
    public void onResumeView() {
        // Hidden again by setVoucher on a response or by the error listener on a failure.
        mProgressBar.setVisibility(View.VISIBLE);

        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetMyETicketList");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("auth_key", PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue());
        // Sent as text, so 1234 goes out as "1234".
        jObject.insert("contr_no", Integer.toString(mContrNo));

        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(openApiURL, jObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ETicketSimpleInfo info = new Gson().fromJson(response.toString(), ETicketSimpleInfo.class);
                        List<SytadorMobileETicketSimpleInfo> list = info == null ? null : info.getETickList();
                        // Only the first entry is shown; a null entity, a null list or an empty
                        // list all become null, which setVoucher turns into the no-voucher text.
                        setVoucher(list == null || list.isEmpty() ? null : list.get(0));
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        mProgressBar.setVisibility(View.GONE);
                        showNetworkErrorDialog(getContext());
                    }
                });
        // Tagging the request with this view lets it be cancelled through the queue's
        // cancel-by-tag call.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Shows the voucher, or the no-voucher text when the server has none under the number.
     */
    private void setVoucher(final SytadorMobileETicketSimpleInfo data) {
        // Comes before the null check, so the progress bar is hidden in both branches.
        mProgressBar.setVisibility(View.GONE);
        if (data == null) {
            mInfoLayout.setVisibility(View.GONE);
            mNoItemText.setVisibility(View.VISIBLE);
            return;
        }
        mNoItemText.setVisibility(View.GONE);
        mInfoLayout.setVisibility(View.VISIBLE);

        // With no image URL the loader is not called, so the image view keeps whatever it showed
        // before.
        if (data.getGdImageUrl() != null) {
            CommApplication.getUniversalImageLoader().displayImage(data.getGdImageUrl(), mGoodsImage,
                    CommApplication.getUniversalDisplayImageOptions());
        }

        // Labelled as in the voucher list: QFLIER tickets by contract number, others by pack
        // number.
        if ("QFLIER".equals(data.getTicketType())) {
            mNoText.setText(getResources().getString(R.string.voucher_qflier_no) + " " + data.getContrNo());
        } else {
            mNoText.setText(getResources().getString(R.string.voucher_cart_no) + " " + data.getPackNo());
        }

        mTitleText.setText(data.getGdNm());
        mOptionText.setText(data.getOptionInfo());
        // An empty usable quantity is shown as 0, so "" with a quantity of "3" reads as the label
        // followed by "0 / 3".
        mQtyText.setText(getResources().getString(R.string.voucher_qty) + " "
                + (TextUtils.isEmpty(data.getUsableQty()) ? "0" : data.getUsableQty()) + " / " + data.getQty());

        // A reservation time replaces the period only for QFLIER tickets that have one; every
        // other voucher shows its start and expiry dates.
        if ("QFLIER".equals(data.getTicketType()) && !TextUtils.isEmpty(data.getRsvTime())) {
            mPeriodText.setText(getResources().getString(R.string.voucher_rvs_time) + " : " + data.getRsvTime());
        } else {
            mPeriodText.setText(getResources().getString(R.string.voucher_period) + " : "
                    + datePart(data.getStartDate()) + " ~ " + datePart(data.getExpireDate()));
        }

        // When the price is empty the text is not set, so any price from an earlier load stays on
        // screen.
        if (!TextUtils.isEmpty(data.getPrice())) {
            mPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), data.getPrice()));
        }

        // A new listener is set on each load and it captures this data, so a click always opens
        // the goods of the voucher shown last.
        mGoodsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Uri.encode escapes the goods number, so characters such as spaces or '&'
                    // cannot break the query string.
                    String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s",
                            CommApplication.sApplicationInfo.getWebSiteUrl(), Uri.encode(data.getGdNo()));
                    mListener.startWebActivity(url);
                }
            }
        });
    }

    /**
     * The "yyyy-MM-dd" part of a "yyyy-MM-dd HH:mm:ss" date, or "" for none.
     */
    private String datePart(String date) {
        // Null and empty both give "", so a missing date leaves its side of the "~" blank.
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // A value longer than ten characters is cut to its first ten, which is the date part of
        // the stated format; shorter values are shown whole.
        return date.length() > 10 ? date.substring(0, 10) : date;
    }

    /**
     * Opens a web page for the view.
     */
    public interface StartActivityListener {
        /**
         * Receives the goods page address, built from the site URL and the encoded goods number.
         */
        void startWebActivity(String url);
    }
}
