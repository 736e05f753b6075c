// Stand-in for vivo's push SDK and its push service (vivo phones): keeps the app's reg id on the phone.
package com.vivo.push;

import android.content.Context;

import pushstub.PhoneService;

public final class PushClient {
    private static final PhoneService SERVICE = new PhoneService("vivo", "vivo");
    private final Context context;

    private PushClient(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static PushClient getInstance(Context ctx) {
        return new PushClient(ctx);
    }

    public boolean isSupport() {
        return SERVICE.present();
    }

    /**
     * In this stub the listener runs before turnOnPush returns; vivo's SDK calls it later, once
     * its service answers.
     */
    public void turnOnPush(IPushActionListener listener) {
        if (!SERVICE.present()) {
            listener.onStateChanged(101);
            return;
        }
        SERVICE.register(context);
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return SERVICE.token(context);
    }

    public void turnOffPush(IPushActionListener listener) {
        SERVICE.clear(context);
        listener.onStateChanged(0);
    }
}
