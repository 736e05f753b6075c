/*
 * Exposes a Capacitor plugin named PartnerPush that gets and deletes a vendor push token. It picks
 * the vendor by probing support in a fixed order: OPPO, vivo, Xiaomi, Honor, Meizu, then Huawei
 * HMS last. getToken first secures the notification permission on Android 13 and later, resuming
 * in notificationsCallback. fetchToken then hands the same call to the first vendor that reports
 * support. The OPPO, Honor, Meizu and Huawei paths resolve with the same token, provider, granted,
 * model and os_version fields.
 */
package com.raldetro.partner;

import android.content.Context;
import android.os.Build;

import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;

/**
 * The notifications alias maps to POST_NOTIFICATIONS and is the name used by every permission
 * query and request below.
 */
@CapacitorPlugin(name = "PartnerPush", permissions = {@Permission(alias = "notifications", strings = {"android.permission.POST_NOTIFICATIONS"})})
public class PartnerPushPlugin extends Plugin {
    public static final String HUAWEI_APP_ID = "PLACEHOLDER_HUAWEI_APP_ID";
    private static final String TOKEN_SCOPE = "HMS";

    @PluginMethod
    public void getToken(PluginCall call) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older devices
        // go straight to fetching. The request resumes in notificationsCallback, which is named
        // here by string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getPermissionState("notifications") != PermissionState.GRANTED) {
            requestPermissionForAlias("notifications", call, "notificationsCallback");
        } else {
            fetchToken(call);
        }
    }

    @PermissionCallback
    private void notificationsCallback(PluginCall call) {
        if (getPermissionState("notifications") != PermissionState.GRANTED) {
            call.reject("通知权限被拒绝", "PERMISSION_DENIED");
            return;
        }
        fetchToken(call);
    }

    @PluginMethod
    public void getNotificationPermission(PluginCall call) {
        JSObject ret = new JSObject();
        ret.put("granted", getPermissionState("notifications") == PermissionState.GRANTED);
        call.resolve(ret);
    }

    private static boolean isHmsUsable(Context ctx) {
        try {
            // Only a result of 0 from the availability check counts as usable; any other code, or
            // a thrown error, means HMS is skipped.
            return HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(ctx) == 0;
        } catch (Throwable e) {
            return false;
        }
    }

    private void fetchToken(PluginCall call) {
        final Context ctx = getContext();
        // Order matters: the first provider whose isSupported returns true handles the call even
        // if it then rejects, for example Meizu without configured credentials. Later providers
        // are then not tried.
        if (PartnerPushOppo.isSupported(ctx)) {
            PartnerPushOppo.requestToken(ctx, call);
            return;
        }
        if (PartnerPushVivo.isSupported(ctx)) {
            PartnerPushVivo.requestToken(ctx, call);
            return;
        }
        if (PartnerPushXiaomi.isSupported(ctx)) {
            PartnerPushXiaomi.requestToken(ctx, call);
            return;
        }
        if (PartnerPushHonor.isSupported(ctx)) {
            PartnerPushHonor.requestToken(ctx, call);
            return;
        }
        if (PartnerPushMeizu.isSupported(ctx)) {
            PartnerPushMeizu.requestToken(ctx, call);
            return;
        }
        if (!isHmsUsable(ctx)) {
            call.reject("本机没有可用的 HMS Core（非华为系机型或 HMS Core 版本过低）", "HMS_UNAVAILABLE");
        } else {
            // HmsInstanceId.getToken returns its result synchronously, so it runs on a named
            // worker thread and the call is settled from there.
            new Thread(() -> {
                try {
                    String token = HmsInstanceId.getInstance(ctx).getToken(HUAWEI_APP_ID, TOKEN_SCOPE);
                    if (token != null && !token.isEmpty()) {
                        JSObject ret = new JSObject();
                        ret.put("token", token);
                        ret.put("provider", "huawei");
                        ret.put("granted", true);
                        ret.put("model", Build.MODEL == null ? "" : Build.MODEL);
                        ret.put("os_version", Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "");
                        call.resolve(ret);
                    } else {
                        call.reject("华为返回空令牌（设备未登录华为账号或 HMS Core 版本过低）", "EMPTY_TOKEN");
                    }
                } catch (ApiException e) {
                    // ApiException is caught before the general Exception so that HMS status codes
                    // get their own HMS_UNAVAILABLE rejection.
                    call.reject("HMS 不可用：" + e.getStatusCode(), "HMS_UNAVAILABLE");
                } catch (Exception e) {
                    call.reject("取令牌失败：" + e.getMessage(), "TOKEN_FAILED");
                }
            }, "partner-push-token").start();
        }
    }

    @PluginMethod
    public void deleteToken(PluginCall call) {
        final Context ctx = getContext();
        // Unlike fetchToken, every provider that reports support gets the same call. The HMS
        // thread below then always starts and resolves it, whether or not HMS is usable or
        // deletion throws.
        if (PartnerPushOppo.isSupported(ctx)) {
            PartnerPushOppo.unregister(ctx, call);
        }
        if (PartnerPushVivo.isSupported(ctx)) {
            PartnerPushVivo.unregister(ctx, call);
        }
        if (PartnerPushXiaomi.isSupported(ctx)) {
            PartnerPushXiaomi.unregister(ctx, call);
        }
        if (PartnerPushHonor.isSupported(ctx)) {
            PartnerPushHonor.unregister(ctx, call);
        }
        if (PartnerPushMeizu.isSupported(ctx)) {
            PartnerPushMeizu.unregister(ctx, call);
        }
        new Thread(() -> {
            if (isHmsUsable(ctx)) {
                try {
                    HmsInstanceId.getInstance(ctx).deleteToken(HUAWEI_APP_ID, TOKEN_SCOPE);
                } catch (Exception e) {
                }
            }
            call.resolve();
        }, "partner-push-delete").start();
    }
}
