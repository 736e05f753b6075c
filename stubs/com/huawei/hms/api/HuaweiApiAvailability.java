// Stand-in for Huawei's HMS Core availability check: HMS Core is there on Huawei phones only.
package com.huawei.hms.api;

import android.content.Context;

import pushstub.PhoneService;

public final class HuaweiApiAvailability {
    /** The status of a phone without HMS Core; 0 means it is there. */
    public static final int SERVICE_MISSING = 1;
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();
    private static final PhoneService HUAWEI = new PhoneService("huawei", "huawei");

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context ctx) {
        return HUAWEI.present() ? 0 : SERVICE_MISSING;
    }
}
