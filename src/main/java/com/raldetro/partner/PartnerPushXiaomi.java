/*
 * Connects a Capacitor plugin call to Xiaomi's push SDK through static methods. requestToken
 * rejects unconfigured builds, then on a new thread asks the SDK to register and polls for the reg
 * id. It resolves with the same fields as PartnerPushVivo, or rejects on timeout, interrupt or any
 * other Throwable. unregister resolves even when the SDK throws.
 */
package com.raldetro.partner;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.xiaomi.mipush.sdk.MiPushClient;

public final class PartnerPushXiaomi {
    /**
     * Up to 12 polls 1200 ms apart, as PartnerPushMeizu does.
     */
    private static final long POLL_GAP_MS = 1200;
    /**
     * Worst case is 12 reads and 12 sleeps, since a sleep also follows the last miss, so about
     * 14.4 s pass before REGISTER_TIMEOUT.
     */
    private static final int POLL_TIMES = 12;
    private static final String TAG = "PartnerPushXiaomi";

    private PartnerPushXiaomi() {
    }

    /**
     * False while either the id or the key is empty or still begins with "PLACEHOLDER_".
     */
    public static boolean isConfigured() {
        return !(BuildConfig.XIAOMI_APP_ID.isEmpty() || BuildConfig.XIAOMI_APP_ID.startsWith("PLACEHOLDER_") || BuildConfig.XIAOMI_APP_KEY.isEmpty() || BuildConfig.XIAOMI_APP_KEY.startsWith("PLACEHOLDER_"));
    }

    public static boolean isSupported(Context ctx) {
        try {
            // Any Throwable, such as a missing SDK class, is logged and read as unsupported.
            return MiPushClient.shouldUseMIUIPush(ctx);
        } catch (Throwable e) {
            Log.w(TAG, "shouldUseMIUIPush 失败：" + e.getMessage());
            return false;
        }
    }

    /**
     * Polling sleeps, so it runs on its own thread, and the call is settled from that thread.
     */
    public static void requestToken(final Context ctx, final PluginCall call) {
        if (!isConfigured()) {
            call.reject("小米推送未配置（AppID/AppKey 仍是占位符）", "NOT_CONFIGURED");
            return;
        }
        // Each request gets its own thread, which settles only the call it was given.
        new Thread(() -> {
            try {
                // registerPush runs on every request; if a reg id is already kept, the first read
                // returns it with no sleep.
                MiPushClient.registerPush(ctx, BuildConfig.XIAOMI_APP_ID, BuildConfig.XIAOMI_APP_KEY);
                // Registration is asynchronous; poll until the reg id shows up
                for (int i = 0; i < POLL_TIMES; i++) {
                    String regId = MiPushClient.getRegId(ctx);
                    if (regId != null && !regId.trim().isEmpty()) {
                        JSObject ret = new JSObject();
                        ret.put("token", regId.trim());
                        ret.put("provider", "xiaomi");
                        ret.put("granted", true);
                        ret.put("model", Build.MODEL == null ? "" : Build.MODEL);
                        ret.put("os_version", Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "");
                        call.resolve(ret);
                        return;
                    }
                    Thread.sleep(POLL_GAP_MS);
                }
                call.reject("小米注册超时（未拿到 regId）", "REGISTER_TIMEOUT");
            } catch (InterruptedException e) {
                // Catching InterruptedException clears the interrupt flag, so the flag is set
                // again before rejecting.
                Thread.currentThread().interrupt();
                call.reject("小米注册被中断", "REGISTER_INTERRUPTED");
            } catch (Throwable e) {
                // Also catches errors such as a missing SDK class, which catching Exception alone
                // would miss.
                call.reject("小米取令牌异常：" + e.getMessage(), "TOKEN_FAILED");
            }
        }, "partner-push-xiaomi").start();
    }

    /**
     * Always resolves, even if unregisterPush throws.
     */
    public static void unregister(Context ctx, PluginCall call) {
        try {
            MiPushClient.unregisterPush(ctx);
        } catch (Throwable e) {
            Log.w(TAG, "小米解绑失败（忽略）：" + e.getMessage());
        } finally {
            call.resolve();
        }
    }
}
