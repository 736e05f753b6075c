/*
 * Creates the app's four notification channels (trade, to-do, policy and operations) on Android
 * 8.0 and later. The first three get high importance and operations gets default importance.
 * ensure can run on every launch because create skips any channel id that already exists.
 */
package com.raldetro.partner;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class PartnerPushChannels {
    public static final String OPS = "partner_ops";
    public static final String POLICY = "partner_policy";
    public static final String TASK = "partner_task";
    public static final String TRADE = "partner_trade";

    private PartnerPushChannels() {
    }

    public static void ensure(Context context) {
        // Channels exist only from API 26 (Oreo). Earlier versions have no channel API, so nothing
        // is done.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        create(nm, TRADE, "交易通知", NotificationManager.IMPORTANCE_HIGH, "结算单生成、打款到账、订单完成");
        create(nm, TASK, "待办提醒", NotificationManager.IMPORTANCE_HIGH, "待接单、订单超时、客诉告警");
        create(nm, POLICY, "政策与方案", NotificationManager.IMPORTANCE_HIGH, "协议更新、合规要求、方案变更");
        create(nm, OPS, "运营消息", NotificationManager.IMPORTANCE_DEFAULT, "活动与运营通知，可关闭");
    }

    private static void create(NotificationManager nm, String id, String name, int importance, String desc) {
        // An existing channel is left as it is, so later edits to its name, importance or
        // description here never reach devices where it was already created.
        if (nm.getNotificationChannel(id) != null) {
            return;
        }
        NotificationChannel ch = new NotificationChannel(id, name, importance);
        ch.setDescription(desc);
        ch.enableLights(true);
        ch.setShowBadge(true);
        nm.createNotificationChannel(ch);
    }
}
