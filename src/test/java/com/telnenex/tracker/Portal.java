package com.telnenex.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnenex.tracker.adapter.AlarmReceiver;
import com.telnenex.tracker.ui.activity.LoginActivity;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.fragment.DashBoard;
import com.telnenex.tracker.ui.fragment.Gridmenu;
import com.telnenex.tracker.ui.fragment.Landing;
import com.telnenex.tracker.ui.fragment.Send_Tnotification;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.StandInPortal;

/**
 * The stand-in portal for the tests, fresh for each test on one port that the app's settings point
 * at, and the steps a user takes: log in, tap, wait for the screen.
 */
public class Portal {
    private static int port;
    private static StandInPortal portal;

    /** A new portal from the seed, and the app's shared state as a fresh start leaves it. */
    public static StandInPortal start() throws Exception {
        if (portal != null) {
            portal.stop();
        }
        portal = new StandInPortal(Paths.get("stubs/portal/seed.tsv")).start(port);
        if (port == 0) {
            port = portal.port();
            String base = "http://127.0.0.1:" + port + "/";
            System.setProperty("portal", base);
            System.setProperty("admin", base);
            System.setProperty("adminpanel", base);
        }
        Landing.titles = null;
        Landing.result = "Exception";
        Landing.executed = false;
        Landing.items.clear();
        Gridmenu.lastpage = "";
        Gridmenu.menus = null;
        MainActivity.blocked = false;
        Send_Tnotification.result = null;
        Send_Tnotification.executed = false;
        DashBoard.totalcount = 0;
        AlarmReceiver.count = 0;
        Constants.type = Constants.Type.fleetsmart;
        return portal;
    }

    /** Idles the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app starts, waited for and then created as the system would. */
    public static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null && started[0].getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]).setup();
        return controller.get();
    }

    /** Logs in from the launcher screen and gives the main menu. */
    public static MainActivity login(String user, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.input_email)).setText(user);
        ((TextView) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return next(MainActivity.class);
    }

    /** Taps the menu tile with this label. */
    public static void tap(Activity main, String label) throws InterruptedException {
        waitFor(() -> tile(main, label) != null);
        tile(main, label).performClick();
    }

    private static View tile(Activity main, String label) {
        for (TextView text : texts(main.getWindow().getDecorView())) {
            if (text.getId() == R.id.gridview_text && text.getText().toString().equals(label)) {
                return ((ViewGroup) text.getParent()).getChildAt(0);
            }
        }
        return null;
    }

    /** Every shown TextView under root, top to bottom. */
    public static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (root instanceof TextView) {
            found.add((TextView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }
}
