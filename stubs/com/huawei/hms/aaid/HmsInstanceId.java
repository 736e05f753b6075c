// Stand-in for Huawei's HMS push SDK and HMS Core's push service (Huawei phones): keeps the app's token on the phone.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;

import pushstub.PhoneService;

public final class HmsInstanceId {
    private static final PhoneService SERVICE = new PhoneService("hms", "huawei");
    private final Context context;

    private HmsInstanceId(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context ctx) {
        return new HmsInstanceId(ctx);
    }

    /**
     * appId and scope are ignored in this stub, whereas HMS issues the token for the given app id
     * and scope.
     */
    public String getToken(String appId, String scope) throws ApiException {
        check();
        return SERVICE.register(context);
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        check();
        SERVICE.clear(context);
    }

    private void check() throws ApiException {
        int status = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
        if (status != 0) {
            throw new ApiException(status, "HMS Core is not available");
        }
    }
}
