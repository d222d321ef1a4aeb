package com.telnenex.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.telnenex.tracker.adapter.AlarmReceiver;
import com.telnenex.tracker.ui.activity.LoginActivity;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.fragment.DashBoard;
import com.telnenex.tracker.ui.fragment.Gridmenu;
import com.telnenex.tracker.ui.fragment.Landing;
import com.telnenex.tracker.ui.fragment.Send_Tnotification;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import dmax.dialog.SpotsDialog;

import portal.StandInPortal;

/**
 * The stand-in portal for the tests, fresh for each test on one port that the app's settings point
 * at, and the steps a user takes: log in, tap, wait for the screen.
 */
public class Portal {
    private static int port;
    private static StandInPortal portal;
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /** A new portal from the seed, and the app's shared state as a fresh start leaves it. */
    public static StandInPortal start() throws Exception {
        if (portal != null) {
            // The previous test's last workers (a position check polls for 400 ms) end first, so
            // they set no flag of this one.
            Thread.sleep(600);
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
        // The loading spinners animate without end: frames come only as the clock moves on, as on a device.
        ShadowChoreographer.setPaused(true);
        Landing.titles = null;
        Landing.result = "Exception";
        Landing.executed = false;
        Landing.items.clear();
        Landing.newInstance(null, "");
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
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app starts, waited for and then created as the system would. */
    public static <T extends Activity> T next(Class<T> type) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null && started[0].getComponent().getClassName().equals(type.getName()));
        return launch(type, started[0]);
    }

    /** Creates and shows an activity for the intent, as the system does. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /** Stops the activities the test opened, so their timers stop as on a device. */
    public static void stopAll() {
        for (ActivityController<?> controller : launched) {
            controller.pause().stop();
        }
        launched.clear();
    }

    /** Logs in from the launcher screen and gives the main menu. */
    public static MainActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.input_email)).setText(user);
        ((TextView) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        MainActivity main = next(MainActivity.class);
        settle();
        return main;
    }

    /** Taps the menu tile with this label, as the grid's adapter wires it. */
    public static void tap(Activity main, String label) {
        waitFor(() -> main.findViewById(R.id.grid) != null);
        GridView grid = main.findViewById(R.id.grid);
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            ViewGroup tile = (ViewGroup) grid.getAdapter().getView(p, null, grid);
            if (((TextView) tile.findViewById(R.id.gridview_text)).getText().toString().equals(label)) {
                tile.getChildAt(0).performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** The labels of the menu's tiles, in order. */
    public static List<String> tiles(Activity main) {
        GridView grid = main.findViewById(R.id.grid);
        List<String> labels = new ArrayList<>();
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            labels.add(((TextView) grid.getAdapter().getView(p, null, grid).findViewById(R.id.gridview_text)).getText().toString());
        }
        return labels;
    }

    /** The action bar's menu, as the screen's fragments built it. */
    public static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    /** Selects an item of the action bar's menu. */
    public static void select(Activity activity, int id) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(activity).findItem(id));
    }

    /** Waits until a tile's screen is in the container and its loading spinner is gone. */
    public static <T> T opened(Activity main, Class<T> screen) {
        waitFor(() -> screen.isInstance(shown(main)) && shown(main).getView() != null);
        settle();
        return screen.cast(shown(main));
    }

    /** Waits until no loading spinner shows. */
    public static void settle() {
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof SpotsDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The fragment now in the main screen's container. */
    public static Fragment shown(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The text of the latest alert dialog, once one with text is shown. */
    public static String dialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof SpotsDialog)
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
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
