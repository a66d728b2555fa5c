/*
 * Parses a comma-separated count string into four delivery counters, in order: waiting, request,
 * on delivery, unconfirmed.
 */
package net.sytador.common.shopping.qbox.holder;

import android.text.TextUtils;

import net.sytador.common.utils.QMathUtils;

public class DeliveryCountInfo {

    private int WaitingCount;
    private int RequestCount;
    private int OnDeliveryCount;
    private int UnconfirmedCount;

    public int getWaitingCount() {
        return WaitingCount;
    }

    public int getRequestCount() {
        return RequestCount;
    }

    public int getOnDeliveryCount() {
        return OnDeliveryCount;
    }

    public int getUnconfirmedCount() {
        return UnconfirmedCount;
    }

    String separator = ",";



    public DeliveryCountInfo(String count) {
        if (TextUtils.isEmpty(count)) return;

        String[] counts = count.split(separator);

        if (counts == null) return;

        // The cases fall through, so every part that is present gets parsed. For "3,1", waiting is
        // 3, request is 1 and the other two stay 0. Empty input, or more than four parts, leaves
        // all counts at 0.
        switch (counts.length) {
            case 4:
                UnconfirmedCount = toInt(counts[3]);
            case 3:
                OnDeliveryCount = toInt(counts[2]);
            case 2:
                RequestCount = toInt(counts[1]);
            case 1:
                WaitingCount = toInt(counts[0]);
                break;
            default:
                break;
        }
    }


    private int toInt(String text) {
        return QMathUtils.parseInt(text);
    }
}
