// Stand-in for OPPO's push SDK and its push service (OPPO, realme and OnePlus phones): keeps the app's token on the phone.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import pushstub.PhoneService;

public final class HeytapPushManager {
    private static final PhoneService SERVICE = new PhoneService("oppo", "oppo", "realme", "oneplus");
    private static Context context;
    private static ICallBackResultService callback;

    private HeytapPushManager() {
    }

    public static void init(Context ctx, boolean debug) {
        context = ctx.getApplicationContext();
    }

    public static boolean isSupportPush(Context ctx) {
        return SERVICE.present();
    }

    /**
     * appKey and appSecret are ignored in this stub, while OPPO's SDK registers the app with them.
     */
    public static void register(Context ctx, String appKey, String appSecret, ICallBackResultService cb) {
        callback = cb;
        if (!SERVICE.present()) {
            cb.onError(-1, "push service not supported");
            return;
        }
        String token = SERVICE.register(ctx);
        cb.onRegister(0, token);
    }

    public static String getRegisterID() {
        return context == null ? null : SERVICE.token(context);
    }

    public static void setPushCallback(ICallBackResultService cb) {
        callback = cb;
    }

    public static void unRegister() {
        if (context == null) {
            callback.onError(-2, "not initialised");
            return;
        }
        SERVICE.clear(context);
        callback.onUnRegister(0);
    }
}
