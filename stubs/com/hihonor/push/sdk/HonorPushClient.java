// Stand-in for Honor's push SDK and its push service (Honor phones): keeps the app's token on the phone.
package com.hihonor.push.sdk;

import android.content.Context;

import pushstub.PhoneService;

public final class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private final PhoneService service = new PhoneService("honor", "honor");
    private Context context;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context ctx) {
        return service.present();
    }

    /**
     * autoInit is ignored in this stub, so init never fetches a token itself; in Honor's SDK, true
     * makes init request one automatically.
     */
    public void init(Context ctx, boolean autoInit) {
        context = ctx.getApplicationContext();
    }

    public void getPushToken(HonorPushCallback<String> cb) {
        if (ready(cb)) {
            cb.onSuccess(service.register(context));
        }
    }

    public void deletePushToken(HonorPushCallback<Void> cb) {
        if (ready(cb)) {
            service.clear(context);
            cb.onSuccess(null);
        }
    }

    private boolean ready(HonorPushCallback<?> cb) {
        if (context == null) {
            cb.onFailure(-2, "not initialised");
        } else if (!service.present()) {
            cb.onFailure(-1, "push service not supported");
        } else {
            return true;
        }
        return false;
    }
}
