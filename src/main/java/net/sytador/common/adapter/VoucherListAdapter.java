/*
 * Shows a list of e-tickets. getView inflates the row layout whose id was passed in, caches its
 * views in a ViewHolder, and fills in the ticket number, goods name, usable-of-total quantity, a
 * date line and option text. A row is dimmed through its mask view when usable quantity is "0" or
 * isExpireTicket finds the expiry time has passed, a check that parses the expiry string with
 * getTimeStringToMs. The bottom divider is shown on every row except the last.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ETicketSimpleInfo;
import net.sytador.common.jsonentity.ETicketSimpleInfo.SytadorMobileETicketSimpleInfo;

public class VoucherListAdapter extends ArrayAdapter<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> {

    protected ImageLoader imageLoader;
    /**
     * Layout inflated for each new row; the same id is also handed to the ArrayAdapter
     * constructor.
     */
    int resId;

    public VoucherListAdapter(Context context, int textViewResourceId, List<SytadorMobileETicketSimpleInfo> objects) {
        super(context, textViewResourceId, objects);
        resId = textViewResourceId;
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resId, parent, false);

            viewHolder.voucherCartNo = (TextView) convertView.findViewById(R.id.voucher_cart_no_text);
            viewHolder.voucherTitleText = (TextView) convertView.findViewById(R.id.voucher_ticket_title_text);

            viewHolder.voucherQtyText = (TextView) convertView.findViewById(R.id.voucher_qty_text);
            viewHolder.voucherExpireDateText = (TextView) convertView.findViewById(R.id.voucher_expire_date_text);
            viewHolder.voucherOptionText = (TextView) convertView.findViewById(R.id.voucher_option_text);
            viewHolder.voucherImage = (ImageView) convertView.findViewById(R.id.voucher_goods_image);
            viewHolder.voucherImageBg = (ImageView) convertView.findViewById(R.id.voucher_goods_image_bg);
            viewHolder.voucherDivider = (ImageView) convertView.findViewById(R.id.voucher_list_divider);
            viewHolder.voucherMaskView = convertView.findViewById(R.id.voucher_mask_view);

            // The background placeholder is set once when the row is inflated, not on each bind.
            viewHolder.voucherImageBg.setImageResource(R.drawable.shopping_loading_400);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        final SytadorMobileETicketSimpleInfo data = getItem(position);
        if (data != null) {
            String imageURL = data.getGdImageUrl();
            if (imageURL != null) {

                imageLoader.displayImage(imageURL, viewHolder.voucherImage, CommApplication.getUniversalDisplayImageOptions());
            }

            String ticketType = data.getTicketType();
            if (!TextUtils.isEmpty(ticketType)) {
                // Tickets of type "QFLIER" are labelled with the contract number and all others
                // with the pack number; with an empty ticket type this text is left unchanged.
                if (ticketType.equals("QFLIER")) {
                    viewHolder.voucherCartNo.setText(getContext().getResources().getString(R.string.voucher_qflier_no) + " " + data.getContrNo());
                } else {
                    viewHolder.voucherCartNo.setText(getContext().getResources().getString(R.string.voucher_cart_no) + " " + data.getPackNo());
                }
            }

            // Usable quantity "0" or a past expiry tints the mask. Otherwise the colour is reset
            // to 0, which is transparent, so a recycled row that was dimmed is cleared.
            if (data.getUsableQty().equals("0") || isExpireTicket(data)) {
                viewHolder.voucherMaskView.setBackgroundColor(Color.parseColor("#77888888"));
            } else {
                viewHolder.voucherMaskView.setBackgroundColor(0);
            }


            viewHolder.voucherTitleText.setText(data.getGdNm());

            // The text is cleared before the appends, because appending would otherwise add to
            // whatever a recycled row still holds. Example: 2 usable of 5 reads as the quantity
            // label, a coloured bold "2", then " / 5".
            viewHolder.voucherQtyText.setText("");
            viewHolder.voucherQtyText.append(getContext().getResources().getString(R.string.voucher_qty) + " ");
            String usableQty = data.getUsableQty();
            // An empty usable quantity is shown as "0".
            if(TextUtils.isEmpty(usableQty)) {
                usableQty = "0";
            }
            SpannableStringBuilder spCount = new SpannableStringBuilder(usableQty);
            spCount.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), 0, usableQty.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spCount.setSpan(new StyleSpan(Typeface.BOLD), 0, usableQty.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.voucherQtyText.append(spCount);
            viewHolder.voucherQtyText.append(" / " + data.getQty());

            viewHolder.voucherExpireDateText.setVisibility(View.VISIBLE);
            // The null-safe comparison matters because ticketType may be null or empty here.
            // "QFLIER" tickets show the reservation time; others show a validity period.
            if ("QFLIER".equals(ticketType)) {
                String rsvTime = data.getRsvTime();
                if (!TextUtils.isEmpty(rsvTime)) {
                    viewHolder.voucherExpireDateText.setText(getContext().getResources().getString(R.string.voucher_rvs_time) + " : ");
                    SpannableStringBuilder spDate = new SpannableStringBuilder(rsvTime);
                    spDate.setSpan(new ForegroundColorSpan(Color.parseColor("#00b1c9")), 0, rsvTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.voucherExpireDateText.append(spDate);
                } else {
                    // This view is hidden here; it is made visible again above for every row,
                    // so a recycled row does not stay hidden.
                    viewHolder.voucherExpireDateText.setVisibility(View.GONE);
                }
            } else {
                // The period takes the leading ten characters of each date, the day part of the
                // year-month-day hour:minute:second form that getTimeStringToMs parses. With no
                // start date, the line begins with " ~ " followed by the expiry day.
                String date = "";
                viewHolder.voucherExpireDateText.setText(getContext().getResources().getString(R.string.voucher_period) + " : ");
                if (!TextUtils.isEmpty(data.getStartDate())) {
                    date = data.getStartDate().substring(0, 10);
                }
                date = date + " ~ " + data.getExpireDate().substring(0, 10);
                SpannableStringBuilder spDate = new SpannableStringBuilder(date);
                spDate.setSpan(new ForegroundColorSpan(Color.parseColor("#00b1c9")), 0, date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.voucherExpireDateText.append(spDate);
            }
            viewHolder.voucherOptionText.setText(data.getOptionInfo());

            // With 3 rows, positions 0 and 1 show the divider and position 2 hides it; a single
            // row never shows one.
            if(getCount() <= 1 || position >= getCount() - 1) {
                viewHolder.voucherDivider.setVisibility(View.GONE);
            } else {
                viewHolder.voucherDivider.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        public TextView voucherCartNo;
        public TextView voucherTitleText;
        public TextView voucherQtyText;
        public TextView voucherExpireDateText;
        public TextView voucherOptionText;
        public ImageView voucherImage;
        public ImageView voucherImageBg;
        public ImageView voucherDivider;
        public View voucherMaskView;
    }

    /**
     * Starts as expired and turns false only if the expiry string parses and its time is not
     * before now, so an unparsable date counts as expired and dims the row.
     */
    private boolean isExpireTicket(SytadorMobileETicketSimpleInfo data) {
        boolean expired = true;
        String endDate = data.getExpireDate();

        try {
            long endMs = getTimeStringToMs(endDate);
            long currentMS = System.currentTimeMillis();

            if (endMs >= currentMS) {
                expired = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return expired;
    }

    private long getTimeStringToMs(String time) throws ParseException {
        // A new formatter is built on each call and parses in the device's default time zone. Text
        // that does not match throws ParseException, which isExpireTicket catches.
        SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        Date date = sdf.parse(time);

        return date.getTime();

    }
}
