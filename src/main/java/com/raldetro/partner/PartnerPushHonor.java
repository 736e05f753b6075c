/*
 * Gets and deletes a push token through the Honor push SDK and reports the outcome to a Capacitor
 * PluginCall. The plugin uses isSupported to decide whether to route here. requestToken
 * initialises the client, then resolves with a token object or rejects with an error code.
 * unregister resolves the same way on success, failure and exception. Any Throwable from the SDK,
 * including a missing class, becomes false, a rejection or a plain resolve.
 */
package com.raldetro.partner;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;

public final class PartnerPushHonor {
    private static final String TAG = "PartnerPushHonor";

    private PartnerPushHonor() {
    }

    public static boolean isSupported(Context ctx) {
        try {
            return HonorPushClient.getInstance().checkSupportHonorPush(ctx);
        } catch (Throwable e) {
            Log.w(TAG, "checkSupportHonorPush 失败：" + e.getMessage());
            return false;
        }
    }

    public static void requestToken(Context ctx, PluginCall call) {
        try {
            // init runs on every request, so getPushToken is never reached before the client has
            // been initialised.
            HonorPushClient.getInstance().init(ctx, false);
            HonorPushClient.getInstance().getPushToken(new HonorPushCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The SDK hands back an untyped result; anything but a string is rejected
                    if (!(result instanceof String)) {
                        call.reject("荣耀返回的令牌类型异常：" + (result == null ? "null" : result.getClass().getName()), "EMPTY_TOKEN");
                        return;
                    }
                    // The token is trimmed first, so a blank string counts as empty and falls
                    // through to the EMPTY_TOKEN rejection below.
                    String token = ((String) result).trim();
                    if (!token.isEmpty()) {
                        JSObject ret = new JSObject();
                        ret.put("token", token);
                        ret.put("provider", "honor");
                        ret.put("granted", true);
                        ret.put("model", Build.MODEL == null ? "" : Build.MODEL);
                        ret.put("os_version", Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "");
                        call.resolve(ret);
                        return;
                    }
                    call.reject("荣耀返回空令牌", "EMPTY_TOKEN");
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    call.reject("荣耀取令牌失败 code=" + errCode + "：" + errMsg, "HONOR_FAILED");
                }
            });
        } catch (Throwable e) {
            call.reject("荣耀取令牌异常：" + e.getMessage(), "TOKEN_FAILED");
        }
    }

    public static void unregister(Context ctx, PluginCall call) {
        try {
            // The outcome of the deletion is ignored: both callbacks resolve the call without
            // data, so the caller cannot tell success from failure.
            HonorPushClient.getInstance().deletePushToken(new HonorPushCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    call.resolve();
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    call.resolve();
                }
            });
        } catch (Throwable e) {
            call.resolve();
        }
    }
}
