// Stand-in for Xiaomi's push SDK and its push service (Xiaomi and Redmi phones): keeps the app's reg id on the phone.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import pushstub.PhoneService;

public final class MiPushClient {
    private static final PhoneService SERVICE = new PhoneService("xiaomi", "xiaomi", "redmi");

    private MiPushClient() {
    }

    public static boolean shouldUseMIUIPush(Context ctx) {
        return SERVICE.present();
    }

    public static void registerPush(Context ctx, String appId, String appKey) {
        if (SERVICE.present()) {
            SERVICE.register(ctx);
        }
    }

    public static String getRegId(Context ctx) {
        return SERVICE.token(ctx);
    }

    public static void unregisterPush(Context ctx) {
        SERVICE.clear(ctx);
    }
}
