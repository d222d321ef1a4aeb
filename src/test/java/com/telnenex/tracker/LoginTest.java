/*
 * Robolectric tests of the login screen against a portal server that Portal.start brings up on the
 * loopback address before each test. They cover empty fields, a missing network, a good login and
 * what it stores, logging in again from a stored session, the lock after five wrong passwords and
 * its expiry, a cached config that is not JSON, blocked and warned accounts, and an unreachable
 * portal. The Portal helpers dialog, next, waitFor, shown, settle and login are used to wait for
 * and read what the screens show.
 */
package com.telnenex.tracker;

import static com.telnenex.tracker.Portal.dialog;
import static com.telnenex.tracker.Portal.login;
import static com.telnenex.tracker.Portal.next;
import static com.telnenex.tracker.Portal.shown;
import static com.telnenex.tracker.Portal.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.telnenex.tracker.ui.activity.LoginActivity;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.fragment.BlockedLogin;

import java.lang.reflect.Field;

import dmax.dialog.SpotsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.StandInPortal;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Started fresh for each test; port and errors let tests check the stored domain and what the
     * server recorded.
     */
    private StandInPortal portal;

    @Before
    public void setUp() throws Exception {
        portal = Portal.start();
    }

    /**
     * Builds a new LoginActivity on each call, so every submit starts from a fresh form; it fills
     * both fields and clicks the button.
     */
    private LoginActivity submit(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.input_email)).setText(user);
        ((TextView) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * The preferences file MyPref in private mode (0), where these tests find account, name,
     * session, domain and Attempt_free_time.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
    }

    @Test
    public void emptyFieldsAreRefused() {
        // Only the latest toast is read, so each submit is checked right after it.
        submit("", "secret");
        assertEquals("Enter Username", ShadowToast.getTextOfLatestToast());
        submit("demo", "");
        assertEquals("Enter password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutANetworkTheLoginSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the login show its no-connection dialog instead of calling
        // the portal.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        submit("demo", "demo123");
        assertEquals("No internet connection", dialog());
    }

    @Test
    public void loginStoresTheSessionAndOpensTheMenu() throws Exception {
        login("demo", "demo123");
        assertEquals("demo", prefs().getString("account", null));
        assertEquals("Demo Logistics", prefs().getString("name", null));
        assertEquals(MainActivity.session, prefs().getString("session", null));
        // The stored domain is the test server's own loopback address and port.
        assertEquals("http://127.0.0.1:" + portal.port() + "/", prefs().getString("domain", null));
        String config = RuntimeEnvironment.getApplication().getSharedPreferences("MyConfig", 0).getString("json", "");
        // The cached config keeps reportDateRange2 as the string "5", and report_daterange2 holds
        // the int 5, the day limit ShowRoute passes to ReportForm.check.
        assertTrue(config, config.contains("\"reportDateRange2\":\"5\""));
        assertEquals(5, LoginActivity.report_daterange2);
        assertEquals(14, LoginActivity.zoom_level);
    }

    @Test
    public void aStoredSessionLogsInAgainByItself() throws Exception {
        login("demo", "demo123");
        // A second LoginActivity, built with the session already stored, goes on to MainActivity
        // with no click.
        Robolectric.buildActivity(LoginActivity.class).setup();
        next(MainActivity.class);
        Portal.settle();
        assertEquals("demo", MainActivity.account);
    }

    @Test
    public void wrongPasswordsLockTheFormOnTheFifthTry() throws Exception {
        LoginActivity login = submit("demo", "wrong");
        assertEquals("Invalid username and password", dialog());
        // Tries 2 to 5. Resetting the shown dialogs first makes dialog() read the message of this
        // try, not an older one.
        for (int i = 2; i <= 5; i++) {
            ShadowDialog.reset();
            login.findViewById(R.id.btn_login).performClick();
            dialog();
        }
        assertTrue(dialog().startsWith("You have entered Invalid username and password for 5 times."));
        // No loading spinner may still be showing once the lock message is up.
        for (Dialog shownDialog : ShadowDialog.getShownDialogs()) {
            assertFalse("the spinner is gone", shownDialog instanceof SpotsDialog && shownDialog.isShowing());
        }
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        TextView countdown = login.findViewById(R.id.Login_Attempts_txt);
        // The countdown begins at 1 min and is updated while the form stays locked.
        waitFor(() -> countdown.getText().toString().startsWith("Please try again after 1mins"));

        // The lock outlives a restart, since the new form reads it back from Attempt_free_time in
        // the preferences.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse("still locked after a restart", again.findViewById(R.id.btn_login).isEnabled());
        assertEquals(View.VISIBLE, again.findViewById(R.id.Login_Attempts_txt).getVisibility());

        // The two minutes pass: both forms open again and their countdowns stop.
        String soon = String.valueOf(System.currentTimeMillis() + 1500);
        // The unlock time is set to 1.5 s from now in two places. The preferences, read by the
        // restarted form, and the first form's private field, set by reflection, both get it, so
        // neither form waits out the full lock.
        prefs().edit().putString("Attempt_free_time", soon).commit();
        Field lockedUntil = LoginActivity.class.getDeclaredField("Attempt_free_time");
        lockedUntil.setAccessible(true);
        lockedUntil.set(login, soon);
        waitFor(() -> login.findViewById(R.id.btn_login).isEnabled() && again.findViewById(R.id.btn_login).isEnabled());
        // Waiting 2.5 s more, past the unlock time, checks that neither countdown text goes on
        // into negative values.
        long later = System.currentTimeMillis() + 2500;
        waitFor(() -> System.currentTimeMillis() > later);
        assertFalse(countdown.getText().toString(), countdown.getText().toString().contains("-"));
        assertFalse(((TextView) again.findViewById(R.id.Login_Attempts_txt)).getText().toString().contains("-"));
    }

    @Test
    public void aConfigThatIsNotJsonIsReportedAndAskedForAgain() throws Exception {
        // What a failed config request left in the cache a moment ago.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyConfig", 0).edit()
                .putString("json", "java.net.SocketTimeoutException: timeout").putLong("lastSync", System.currentTimeMillis()).commit();
        // With lastSync set to now, login meets the non-JSON cached text first. It is reported as
        // a server error, and the second click then reaches MainActivity.
        LoginActivity login = submit("demo", "demo123");
        waitFor(() -> "Unable to contact server, Please try again".equals(ShadowToast.getTextOfLatestToast()));
        Portal.settle();
        login.findViewById(R.id.btn_login).performClick();
        next(MainActivity.class);
        Portal.settle();
    }

    @Test
    public void aPastBlockedDateOpensTheMenuBlocked() throws Exception {
        // This account's blocked date is past, so MainActivity opens with blocked set and shows
        // BlockedLogin with the reason in its text.
        MainActivity main = login("blocked", "blocked123");
        assertTrue(MainActivity.blocked);
        waitFor(() -> shown(main) instanceof BlockedLogin);
        assertTrue(((TextView) shown(main).getView()).getText().toString().contains("Unpaid invoices"));
    }

    @Test
    public void aFutureBlockedDateWarns() throws Exception {
        submit("warned", "warned123");
        String warning = dialog();
        // The pattern accepts 70 or 71 hours, so the check holds whichever side of a whole hour
        // the time left falls on.
        assertTrue(warning, warning.matches("Your login will block after 7[01] hours due to Pending KYC documents"));
        // Drains every started activity. Any with a component would be the menu, so only
        // component-less ones such as the permission request may appear.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull("only the permission request, no menu", started.getComponent());
        }
        Portal.settle();
    }

    @Test
    public void anUnreachablePortalIsRecorded() throws Exception {
        // Points Constants.portal at port 1 on the loopback address, where the connection is
        // refused, and restores it in finally for the other tests.
        String portalAddress = Constants.portal;
        Constants.portal = "http://127.0.0.1:1/";
        try {
            submit("demo", "demo123");
            assertEquals("Unable to contact server, Please try again", dialog());
            // The refusal reaches the server's errors list some time after the dialog, so the test
            // waits for it before reading the first entry.
            waitFor(() -> !portal.errors.isEmpty());
            assertTrue(portal.errors.get(0), portal.errors.get(0).contains("Connection refused"));
        } finally {
            Constants.portal = portalAddress;
        }
    }
}
