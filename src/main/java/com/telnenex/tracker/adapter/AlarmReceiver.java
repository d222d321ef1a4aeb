package com.telnenex.tracker.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telnenex.tracker.ui.activity.Notification;

import org.json.JSONArray;

/**
 * Scheduled by MainActivity. On each alarm it counts the unread notifications of the stored
 * account; the screens show count on their notification badge.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static int count;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        final String login = prefs.getString("account", null);
        final String domain = prefs.getString("domain", null);
        if (login == null || domain == null) {
            return;
        }
        // Built here on the main thread; only its SOAP call runs on the worker.
        final Notification notification = new Notification();
        new Thread() {
            public void run() {
                try {
                    count = new JSONArray(notification.CheckNotifications(login, domain)).length();
                } catch (Exception e) {
                }
            }
        }.start();
    }
}
