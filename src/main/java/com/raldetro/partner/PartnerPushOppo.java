/*
 * Registers and unregisters for OPPO (HeyTap) push, turning the SDK's callback interface into
 * Capacitor PluginCall results. Credentials come from BuildConfig and must pass isConfigured
 * before registration is tried. isSupported and both request methods call HeytapPushManager.init
 * first, so any of them may be the first SDK call. The registration callback reads the id through
 * safeGetRegisterId instead of taking it from its arguments. unregister installs its own callback
 * before calling unRegister, so the result reaches the pending call.
 */
package com.raldetro.partner;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

public final class PartnerPushOppo {
    public static final String OPPO_APP_KEY = BuildConfig.OPPO_APP_KEY;
    public static final String OPPO_APP_SECRET = BuildConfig.OPPO_APP_SECRET;
    private static final String TAG = "PartnerPushOppo";

    private PartnerPushOppo() {
    }

    /**
     * Both values are trimmed for the emptiness test, but the PLACEHOLDER_ prefix is checked on
     * the untrimmed strings.
     */
    public static boolean isConfigured() {
        return !(OPPO_APP_KEY.trim().isEmpty() || OPPO_APP_SECRET.trim().isEmpty() || OPPO_APP_KEY.startsWith("PLACEHOLDER_") || OPPO_APP_SECRET.startsWith("PLACEHOLDER_"));
    }

    public static boolean isSupported(Context ctx) {
        try {
            // The SDK is initialised before querying support, because the plugin calls isSupported
            // before any request method and no earlier init is guaranteed.
            HeytapPushManager.init(ctx, false);
            return HeytapPushManager.isSupportPush(ctx);
        } catch (Throwable e) {
            Log.w(TAG, "isSupportPush 失败：" + e.getMessage());
            return false;
        }
    }

    public static void requestToken(Context ctx, final PluginCall call) {
        if (!isConfigured()) {
            call.reject("OPPO 推送未配置（AppKey/AppSecret 仍是占位符）", "NOT_CONFIGURED");
            return;
        }
        try {
            HeytapPushManager.init(ctx, false);
            if (HeytapPushManager.isSupportPush(ctx)) {
                HeytapPushManager.register(ctx, OPPO_APP_KEY, OPPO_APP_SECRET, new ICallBackResultService() {
                    @Override
                    public void onRegister(int code, String message) {
                        // Success is judged by whether a register id is now available, not by
                        // code. When there is no id, code and message go into the rejection text.
                        String pushId = safeGetRegisterId();
                        if (pushId == null || pushId.isEmpty()) {
                            call.reject("OPPO 注册失败 code=" + code + "：" + message, "REGISTER_FAILED");
                            return;
                        }
                        JSObject ret = new JSObject();
                        ret.put("token", pushId);
                        ret.put("provider", "oppo");
                        ret.put("granted", true);
                        ret.put("model", Build.MODEL == null ? "" : Build.MODEL);
                        ret.put("os_version", Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "");
                        call.resolve(ret);
                    }

                    // The remaining status callbacks play no part in a token request and are left
                    // empty.
                    @Override
                    public void onUnRegister(int code) {
                    }

                    @Override
                    public void onSetPushTime(int code, String message) {
                    }

                    @Override
                    public void onGetPushStatus(int code, int status) {
                    }

                    @Override
                    public void onGetNotificationStatus(int code, int status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Errors reported through onError reject with OPPO_ERROR, separate from
                        // REGISTER_FAILED, which is used when onRegister yields no id.
                        call.reject("OPPO 推送错误 code=" + code + "：" + message, "OPPO_ERROR");
                    }
                });
            } else {
                call.reject("设备不支持 OPPO PUSH（非 ColorOS / realme UI）", "OPPO_UNAVAILABLE");
            }
        } catch (Throwable e) {
            call.reject("OPPO 取令牌异常：" + e.getMessage(), "TOKEN_FAILED");
        }
    }

    public static void unregister(Context ctx, final PluginCall call) {
        try {
            HeytapPushManager.init(ctx, false);
            // Installing this callback before unRegister lets the SDK's result reach this call.
            // onUnRegister and onError both resolve, so unbinding never fails for the caller.
            HeytapPushManager.setPushCallback(new ICallBackResultService() {
                @Override
                public void onRegister(int code, String message) {
                }

                @Override
                public void onUnRegister(int code) {
                    call.resolve();
                }

                @Override
                public void onSetPushTime(int code, String message) {
                }

                @Override
                public void onGetPushStatus(int code, int status) {
                }

                @Override
                public void onGetNotificationStatus(int code, int status) {
                }

                @Override
                public void onError(int code, String message) {
                    call.resolve();
                }
            });
            HeytapPushManager.unRegister();
        } catch (Throwable e) {
            call.resolve();
        }
    }

    /**
     * Wraps getRegisterID so an SDK exception becomes null, which onRegister treats the same as an
     * empty id.
     */
    private static String safeGetRegisterId() {
        try {
            return HeytapPushManager.getRegisterID();
        } catch (Throwable e) {
            return null;
        }
    }
}
