/*
 * Runs MainActivity under Robolectric and drives the PartnerPush plugin as the web page would.
 * post sends a message to the bridge's androidBridge JavaScript interface, and answer pumps the
 * main looper until the bridge evaluates JavaScript carrying that call's callbackId. The
 * ShadowBuild brand and manufacturer decide which maker's push service PhoneService reports as
 * present, and grant adds the notification permission to the shadow application. request waits for
 * the plugin's permission request, so a test can then hand the result to
 * onRequestPermissionsResult.
 */
package com.raldetro.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.getcapacitor.JSObject;
import com.getcapacitor.MessageHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PartnerPushTest {
    private static final String NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    private MainActivity activity;
    private WebView webView;
    /**
     * Raised before each post, so ids start at 1 and stay unique within a test; answer matches on
     * this id.
     */
    private int callbackId;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.getBridge().getWebView();
    }

    @Test
    public void startsBridgeWithPluginAndCreatesChannels() {
        assertNotNull(activity.getBridge().getPlugin("PartnerPush"));
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        // Each row holds an id, a name and an importance; 4 and 3 are
        // NotificationManager.IMPORTANCE_HIGH and IMPORTANCE_DEFAULT.
        String[][] channels = {{"partner_trade", "交易通知", "4"}, {"partner_task", "待办提醒", "4"},
                {"partner_policy", "政策与方案", "4"}, {"partner_ops", "运营消息", "3"}};
        for (String[] c : channels) {
            NotificationChannel ch = nm.getNotificationChannel(c[0]);
            assertEquals(c[1], ch.getName().toString());
            assertEquals(Integer.parseInt(c[2]), ch.getImportance());
        }
    }

    @Test
    public void notificationPermissionFollowsTheGrant() throws Exception {
        assertFalse(call("getNotificationPermission").getJSObject("data").getBoolean("granted"));
        grant();
        assertTrue(call("getNotificationPermission").getJSObject("data").getBoolean("granted"));
    }

    @Test
    public void getTokenAsksForThePermissionThenFetches() throws Exception {
        ShadowBuild.setBrand("HONOR");
        // Posted without waiting, because the plugin first asks for the permission; the answer is
        // read only after the result has been handed over.
        int id = post("getToken");
        int requestCode = request();
        grant();
        activity.onRequestPermissionsResult(requestCode,
                new String[]{NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("honor", answer(id).getJSObject("data").getString("provider"));
    }

    @Test
    public void getTokenIsRefusedWhenThePermissionIsDenied() throws Exception {
        ShadowBuild.setBrand("HONOR");
        int id = post("getToken");
        activity.onRequestPermissionsResult(request(),
                new String[]{NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertError(answer(id), "PERMISSION_DENIED");
    }

    /** The plugin runs on the bridge's thread: waits for its permission request. */
    private int request() throws Exception {
        // Up to 200 rounds 20 ms apart, about 4 s in all; if nothing was requested, request is
        // null and the next line throws.
        for (int i = 0; i < 200 && shadowOf(activity).getLastRequestedPermission() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(NOTIFICATIONS, request.requestedPermissions[0]);
        return request.requestCode;
    }

    @Test
    public void getTokenPicksTheMakersService() throws Exception {
        grant();
        ShadowBuild.setBrand("HONOR");
        assertToken(call("getToken"), "honor");
        // Brand google with manufacturer HUAWEI: present() checks either field, so only Huawei's
        // service is present.
        ShadowBuild.setBrand("google");
        ShadowBuild.setManufacturer("HUAWEI");
        assertToken(call("getToken"), "huawei");
        // Now neither field names any maker, so no push service is present.
        ShadowBuild.setManufacturer("Google");
        assertError(call("getToken"), "HMS_UNAVAILABLE");
        // NOT_CONFIGURED is expected for these brands, yet deleteToken still succeeds, as the vivo
        // and Xiaomi unregister methods resolve whatever happens.
        for (String brand : new String[]{"OPPO", "meizu", "vivo", "Xiaomi"}) {
            ShadowBuild.setBrand(brand);
            assertError(call("getToken"), "NOT_CONFIGURED");
            assertTrue(brand, call("deleteToken").getBoolean("success"));
        }
    }

    @Test
    public void deleteTokenClearsTheToken() throws Exception {
        grant();
        // present() ignores case, so lower-case huawei still makes Huawei's service present.
        ShadowBuild.setManufacturer("huawei");
        String token = call("getToken").getJSObject("data").getString("token");
        // The tokens are equal because PhoneService.register returns the token kept in
        // SharedPreferences instead of making a new one.
        assertEquals(token, call("getToken").getJSObject("data").getString("token"));
        assertTrue(call("deleteToken").getBoolean("success"));
        // After clear, register makes a new random UUID, so a different token is all but certain.
        assertNotEquals(token, call("getToken").getJSObject("data").getString("token"));
    }

    private static void assertToken(JSObject result, String provider) throws Exception {
        JSObject data = result.getJSObject("data");
        assertEquals(provider, data.getString("provider"));
        assertFalse(data.getString("token").isEmpty());
        assertTrue(data.getBoolean("granted"));
        // Only the presence of the keys is checked; PartnerPushVivo and PartnerPushXiaomi put ""
        // when Build gives null.
        assertTrue(data.has("model") && data.has("os_version"));
    }

    private static void assertError(JSObject result, String code) throws Exception {
        assertFalse(result.getBoolean("success"));
        assertEquals(code, result.getJSObject("error").getString("code"));
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NOTIFICATIONS);
    }

    private JSObject call(String method) throws Exception {
        return answer(post(method));
    }

    /** Calls the plugin as the web page does, through the bridge's JavaScript interface. */
    private int post(String method) {
        MessageHandler handler = (MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge");
        // callbackId is raised before it is written, so the message and the returned id agree;
        // options are always empty.
        handler.postMessage("{\"type\":\"message\",\"callbackId\":\"" + ++callbackId
                + "\",\"pluginId\":\"PartnerPush\",\"methodName\":\"" + method + "\",\"options\":{}}");
        return callbackId;
    }

    /** The answer that the bridge hands to the page for the call. */
    private JSObject answer(int id) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The 20 ms sleeps give the bridge's thread time to post its answer to the main looper,
        // about 4 s in all.
        for (int i = 0; i < 200; i++) {
            // One task at a time, so that no answer is overwritten by a later one unseen
            while (!looper.isIdle()) {
                looper.runOneTask();
                String js = shadowOf(webView).getLastEvaluatedJavascript();
                // The closing quote keeps call 1 from matching an answer for call 11.
                if (js != null && js.contains("\"callbackId\":\"" + id + "\"")) {
                    // The JSON between the first '(' and the last ')' is the argument of the
                    // evaluated JavaScript call.
                    return new JSObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
                }
            }
            Thread.sleep(20);
        }
        fail("no answer to call " + id);
        // Never reached, since fail throws; it lets the method compile.
        return null;
    }
}
