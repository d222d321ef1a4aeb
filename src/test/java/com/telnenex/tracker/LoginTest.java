package com.telnenex.tracker;

import static com.telnenex.tracker.Portal.login;
import static com.telnenex.tracker.Portal.next;
import static com.telnenex.tracker.Portal.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.telnenex.tracker.ui.activity.LoginActivity;
import com.telnenex.tracker.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        Portal.start();
    }

    private LoginActivity submit(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.input_email)).setText(user);
        ((TextView) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void emptyFieldsAreRefused() {
        submit("", "secret");
        assertEquals("Enter Username", ShadowToast.getTextOfLatestToast());
        submit("demo", "");
        assertEquals("Enter password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginStoresTheSessionAndOpensTheMenu() throws Exception {
        login("demo", "demo123");
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        assertEquals("demo", pref.getString("account", null));
        assertEquals("Demo Logistics", pref.getString("name", null));
        assertEquals(MainActivity.session, pref.getString("session", null));
        assertTrue(pref.getString("domain", "").startsWith("http://127.0.0.1:"));
        String config = RuntimeEnvironment.getApplication().getSharedPreferences("MyConfig", 0).getString("json", "");
        assertTrue(config, config.contains("\"reportDateRange2\":\"5\""));
        assertEquals(5, LoginActivity.report_daterange2);
    }
}
