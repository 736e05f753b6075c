/*
 * Connects a Capacitor plugin call to vivo's push SDK through static, stateless methods.
 * requestToken rejects unconfigured builds, then turns push on and, from the SDK listener, rejects
 * with a code or resolves with the trimmed reg id plus provider, granted, model and os_version.
 * isSupported gives false instead of throwing, and unregister resolves whatever the SDK does.
 */
package com.raldetro.partner;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.vivo.push.PushClient;

public final class PartnerPushVivo {
    private static final String TAG = "PartnerPushVivo";

    private PartnerPushVivo() {
    }

    /**
     * False while either the id or the key is empty or still begins with "PLACEHOLDER_".
     */
    public static boolean isConfigured() {
        return !(BuildConfig.VIVO_APP_ID.isEmpty() || BuildConfig.VIVO_APP_ID.startsWith("PLACEHOLDER_") || BuildConfig.VIVO_APP_KEY.isEmpty() || BuildConfig.VIVO_APP_KEY.startsWith("PLACEHOLDER_"));
    }

    /**
     * Any Throwable, such as a missing SDK class, is logged and read as unsupported.
     */
    public static boolean isSupported(Context ctx) {
        try {
            return PushClient.getInstance(ctx).isSupport();
        } catch (Throwable e) {
            Log.w(TAG, "isSupport 失败：" + e.getMessage());
            return false;
        }
    }

    /**
     * The call is settled from the SDK callback once push is turned on.
     */
    public static void requestToken(final Context ctx, final PluginCall call) {
        if (!isConfigured()) {
            call.reject("vivo 推送未配置（AppID/AppKey 仍是占位符）", "NOT_CONFIGURED");
            return;
        }
        try {
            final PushClient client = PushClient.getInstance(ctx);
            client.turnOnPush(state -> {
                // Only state 0 means success; any other state rejects with that state in the
                // message.
                if (state != 0) {
                    call.reject("vivo 开启推送失败 state=" + state, "VIVO_FAILED");
                    return;
                }
                String regId = client.getRegId();
                // Because of the trim, a whitespace-only id counts as empty, and a padded id such
                // as " ab " is resolved as "ab".
                if (regId == null || regId.trim().isEmpty()) {
                    call.reject("vivo 返回空 regId", "EMPTY_TOKEN");
                    return;
                }
                JSObject ret = new JSObject();
                ret.put("token", regId.trim());
                ret.put("provider", "vivo");
                ret.put("granted", true);
                // Both fields fall back to an empty string, so the result always carries the model
                // and os_version keys.
                ret.put("model", Build.MODEL == null ? "" : Build.MODEL);
                ret.put("os_version", Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "");
                call.resolve(ret);
            });
        } catch (Throwable e) {
            // An exception thrown inside the listener lands here only if the SDK calls the
            // listener before turnOnPush returns.
            call.reject("vivo 取令牌异常：" + e.getMessage(), "TOKEN_FAILED");
        }
    }

    /**
     * Always resolves, whether turning push off succeeds, fails or throws.
     */
    public static void unregister(Context ctx, PluginCall call) {
        try {
            PushClient.getInstance(ctx).turnOffPush(state -> call.resolve());
        } catch (Throwable e) {
            call.resolve();
        }
    }
}
