/*
 * Stand-in for the Samsung Pay SDK's partner information (com.samsung.android.sdk.samsungpay.v2.PartnerInfo),
 * which no registry serves; written from its caller (SamsungPayManager).
 */
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

/**
 * The partner's service id and its service data (for example "PartnerServiceType").
 */
public class PartnerInfo {
    private final String mServiceId;
    private final Bundle mData;

    public PartnerInfo(String serviceId, Bundle data) {
        mServiceId = serviceId;
        mData = data;
    }

    public String getServiceId() {
        return mServiceId;
    }

    public Bundle getData() {
        return mData;
    }
}
