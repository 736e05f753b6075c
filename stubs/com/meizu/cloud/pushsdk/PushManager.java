// Stand-in for Meizu's push SDK and its push service (Meizu phones): keeps the app's push id on the phone.
package com.meizu.cloud.pushsdk;

import android.content.Context;

import pushstub.PhoneService;

public final class PushManager {
    private static final PhoneService SERVICE = new PhoneService("meizu", "meizu");

    private PushManager() {
    }

    public static boolean isBrandMeizu() {
        return SERVICE.present();
    }

    public static void register(Context ctx, String appId, String appKey) {
        if (SERVICE.present()) {
            SERVICE.register(ctx);
        }
    }

    public static String getPushId(Context ctx) {
        return SERVICE.token(ctx);
    }

    public static void unRegister(Context ctx, String appId, String appKey) {
        SERVICE.clear(ctx);
    }
}
