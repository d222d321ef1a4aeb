package com.telnenex.tracker.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telnenex.tracker.R;
import com.telnenex.tracker.adapter.AlarmReceiver;
import com.telnenex.tracker.ui.fragment.BlockedLogin;
import com.telnenex.tracker.ui.fragment.Gridmenu;

/**
 * Hosts the main menu, and the screens its tiles open, in R.id.container. The login state is
 * kept in these static fields for every screen.
 */
public class MainActivity extends AppCompatActivity {
    public static String session, domain, account, menus, name, appdata;
    public static boolean blocked, islanding;
    public static String dashboard_result;
    public static int defaultindex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The unread notifications are counted every minute for the menu badges.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarm = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 60 * 1000, alarm);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, blocked ? new BlockedLogin() : new Gridmenu()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // A screen opened from a menu tile goes back to the menu; the menu itself closes the app.
        if (Gridmenu.lastpage.equals("Gridmenu")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new Gridmenu()).commitAllowingStateLoss();
            Gridmenu.lastpage = "";
        } else {
            finish();
        }
    }
}
