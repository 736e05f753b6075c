/*
 * Gets a Meizu push id for the Capacitor plugin by registering with the Meizu SDK on a background
 * thread and polling for the id; it also unregisters on request. Requests are refused with
 * NOT_CONFIGURED until both app credentials pass isConfigured. The id is resolved along with
 * provider, model and OS version fields, in the same shape the other vendor helpers use.
 */
package com.raldetro.partner;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.meizu.cloud.pushsdk.PushManager;

public final class PartnerPushMeizu {
    public static final String MEIZU_APP_ID = "PLACEHOLDER_MEIZU_APP_ID";
    public static final String MEIZU_APP_KEY = "PLACEHOLDER_MEIZU_APP_KEY";
    private static final long POLL_GAP_MS = 1200;
    private static final int POLL_TIMES = 12;
    private static final String TAG = "PartnerPushMeizu";

    private PartnerPushMeizu() {
    }

    public static boolean isConfigured() {
        // Credentials count as configured only when neither one is empty or starts with the
        // PLACEHOLDER_ prefix.
        return !(MEIZU_APP_ID.isEmpty() || MEIZU_APP_ID.startsWith("PLACEHOLDER_") || MEIZU_APP_KEY.isEmpty() || MEIZU_APP_KEY.startsWith("PLACEHOLDER_"));
    }

    public static boolean isSupported(Context ctx) {
        try {
            return PushManager.isBrandMeizu();
        } catch (Throwable e) {
            Log.w(TAG, "isBrandMeizu 失败：" + e.getMessage());
            return false;
        }
    }

    public static void requestToken(final Context ctx, final PluginCall call) {
        if (!isConfigured()) {
            call.reject("魅族推送未配置（AppID/AppKey 仍是占位符）", "NOT_CONFIGURED");
        } else {
            // A separate thread is used because the polling loop sleeps; the call is resolved or
            // rejected from that thread.
            new Thread(() -> {
                try {
                    PushManager.register(ctx, MEIZU_APP_ID, MEIZU_APP_KEY);
                    // Registration is asynchronous; poll until the push id shows up
                    for (int i = 0; i < POLL_TIMES; i++) {
                        String pushId = PushManager.getPushId(ctx);
                        if (pushId != null && !pushId.trim().isEmpty()) {
                            JSObject ret = new JSObject();
                            ret.put("token", pushId.trim());
                            ret.put("provider", "meizu");
                            ret.put("granted", true);
                            ret.put("model", Build.MODEL == null ? "" : Build.MODEL);
                            ret.put("os_version", Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "");
                            call.resolve(ret);
                            return;
                        }
                        // With 12 polls 1200 ms apart, the wait can reach about 14.4 s, because
                        // the sleep also runs after the twelfth miss before the timeout rejection.
                        Thread.sleep(POLL_GAP_MS);
                    }
                    call.reject("魅族注册超时（未拿到 pushId）", "REGISTER_TIMEOUT");
                } catch (InterruptedException e) {
                    // The interrupt flag is restored before rejecting, so the thread keeps its
                    // interrupted status.
                    Thread.currentThread().interrupt();
                    call.reject("魅族注册被中断", "REGISTER_INTERRUPTED");
                } catch (Throwable e) {
                    call.reject("魅族取令牌异常：" + e.getMessage(), "TOKEN_FAILED");
                }
            }, "partner-push-meizu").start();
        }
    }

    public static void unregister(Context ctx, PluginCall call) {
        try {
            if (isConfigured()) {
                PushManager.unRegister(ctx, MEIZU_APP_ID, MEIZU_APP_KEY);
            }
        } catch (Throwable e) {
            Log.w(TAG, "魅族解绑失败（忽略）：" + e.getMessage());
        } finally {
            // finally resolves the call even when the app is unconfigured or unRegister throws, so
            // unbinding never fails for the caller.
            call.resolve();
        }
    }
}
