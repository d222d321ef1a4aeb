/*
 * Drives the main menu under Robolectric against the portal that Portal.start opens. Each test
 * logs in as a seeded account with Portal.login, waits until Gridmenu is the fragment in the
 * container, then checks the tile labels, going back from a tile, logging out, or a crash on
 * another thread. setUp restarts the portal and resets the static fields of the menu and screens
 * before every test, so no test sees menus, flags or counts left by an earlier one.
 */
package com.telnenex.tracker;

import static com.telnenex.tracker.Portal.login;
import static com.telnenex.tracker.Portal.next;
import static com.telnenex.tracker.Portal.shown;
import static com.telnenex.tracker.Portal.tap;
import static com.telnenex.tracker.Portal.tiles;
import static com.telnenex.tracker.Portal.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ExpandableListView;

import com.telnenex.tracker.ui.activity.LoginActivity;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.fragment.ContactUs;
import com.telnenex.tracker.ui.fragment.ExpandableListAdapter;
import com.telnenex.tracker.ui.fragment.Gridmenu;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.StandInPortal;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Kept so a test can read what the portal recorded, here the error lines it received.
     */
    private StandInPortal portal;

    @Before
    public void setUp() throws Exception {
        // Waits for and stops the previous test's portal, starts a fresh one on the same port, and
        // resets the shared static state of the screens.
        portal = Portal.start();
    }

    @Test
    public void theTilesAreTheUsersMenus() throws Exception {
        MainActivity main = login("demo", "demo123");
        // Tiles are read only once Gridmenu is in R.id.container, because the grid appears after
        // login has gone through the portal and the main looper has been idled.
        waitFor(() -> shown(main) instanceof Gridmenu);
        // tiles reads every adapter position in order, so this also pins the order: eighteen
        // labels, a multiple of three, so no empty tiles are added.
        assertEquals(Arrays.asList("Dash Board", "Live Tracking", "Show Route", "JRM Route", "Violation Report", "Distance Summary",
                "Distance Report", "Route Report", "Check List", "Report Place", "Notification", "Driver Counselling", "Send Notification",
                "Report Accident", "Contact Us", "Driverinfo", "Report an issue", "Logout"), tiles(main));
        // The dashboard summary is an ExpandableListView; the spaces inside the expected group
        // text are part of the label and must match exactly.
        ExpandableListAdapter summary = (ExpandableListAdapter) ((ExpandableListView) main.findViewById(R.id.lvExp)).getExpandableListAdapter();
        assertEquals("Vehicles      : 118", summary.getGroup(0));
        assertEquals(4, summary.getChildrenCount(0));
    }

    @Test
    public void rowsArePaddedToThreeAndTotaladminNotifiesTransporters() throws Exception {
        MainActivity main = login("totaladmin", "total123");
        waitFor(() -> shown(main) instanceof Gridmenu);
        // Seven labels are padded with two empty strings to nine, filling the last row of three;
        // Notify Transporter appears only in this account's list.
        assertEquals(Arrays.asList("Dash Board", "Live Tracking", "Notification", "Contact Us", "Notify Transporter", "Report an issue",
                "Logout", "", ""), tiles(main));
    }

    @Test
    public void anEmptyMenuListGivesTheDefaultTiles() throws Exception {
        MainActivity main = login("trans1", "trans123");
        waitFor(() -> shown(main) instanceof Gridmenu);
        // trans1 gets an empty menu list, so the default set shows: eight labels plus one blank to
        // fill the row.
        assertEquals(Arrays.asList("Dash Board", "Live Tracking", "Show Route", "Distance Report", "Notification", "Contact Us",
                "Report an issue", "Logout", ""), tiles(main));
    }

    @Test
    public void backFromATileReturnsToTheMenu() throws Exception {
        MainActivity main = login("demo", "demo123");
        // tap builds each tile view from the adapter and clicks its first child, the view that
        // holds the click handler.
        tap(main, "Contact Us");
        waitFor(() -> shown(main) instanceof ContactUs);
        // The first back pops ContactUs and shows the grid again; the second, with the menu at the
        // root, finishes the activity.
        main.onBackPressed();
        waitFor(() -> shown(main) instanceof Gridmenu);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        MainActivity main = login("demo", "demo123");
        tap(main, "Logout");
        // Logout asks for confirmation first; the latest AlertDialog is that prompt, and its
        // positive button confirms.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Portal.settle();
        // next waits until the app has asked to start LoginActivity, then creates it as the system
        // would.
        next(LoginActivity.class);
        // The session key is gone from MyPref, so a later start would not skip the login form.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).getString("session", null));
        assertTrue(main.isFinishing());
    }

    @Test
    public void anUncaughtExceptionIsRecordedAndTheUserLogsInAgain() throws Exception {
        login("demo", "demo123");
        // Nothing catches this throw, so it reaches the thread's default uncaught-exception
        // handler; the assertions below show that handler reports it to the portal and starts
        // LoginActivity.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker broke");
        });
        worker.start();
        // join ensures the throw and its handling are done before the next activity is looked for.
        worker.join();
        next(LoginActivity.class);
        // The report reaches the portal over the network, so the test waits for the list to fill
        // instead of checking at once.
        waitFor(() -> !portal.errors.isEmpty());
        // The recorded line is also the failure message; it begins with the account, then the
        // exception's toString.
        assertTrue(portal.errors.get(0), portal.errors.get(0).startsWith("demo: java.lang.IllegalStateException: worker broke"));
        // The stored session logs the user in again.
        next(MainActivity.class);
        // Waiting out the spinner lets this automatic login finish before the next setUp stops the
        // portal.
        Portal.settle();
    }
}
