/*
 * Drives the tracker's screens under Robolectric against the portal started before each test:
 * dashboard counts, the live-tracking list with its search, selection and menu actions, the
 * positions map and its timer and refresh, and the notification list with its badge. Each test
 * logs in through Portal.login, opens a screen with the Portal helpers, and uses waitFor to let
 * background loads finish before it asserts. Many checks read or set static fields that the
 * screens share, such as Landing.items, DashBoard.movingcount, MainActivity.session and
 * LoginActivity.map_refreshrate, so the order of setting them against opening a screen matters.
 */
package com.telnenex.tracker.ui.fragment;

import static com.telnenex.tracker.Portal.dialog;
import static com.telnenex.tracker.Portal.login;
import static com.telnenex.tracker.Portal.menu;
import static com.telnenex.tracker.Portal.next;
import static com.telnenex.tracker.Portal.opened;
import static com.telnenex.tracker.Portal.select;
import static com.telnenex.tracker.Portal.shown;
import static com.telnenex.tracker.Portal.tap;
import static com.telnenex.tracker.Portal.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.telnenex.tracker.Constants;
import com.telnenex.tracker.Portal;
import com.telnenex.tracker.R;
import com.telnenex.tracker.adapter.AlarmReceiver;
import com.telnenex.tracker.ui.activity.LoginActivity;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.activity.Notification;
import com.telnenex.tracker.ui.activity.ShowPosition;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.StandInPortal;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    /**
     * Set by Portal.start before each test; the stop test reads its stoppedUpdates list to see
     * which vehicles the app asked to stop.
     */
    private StandInPortal portal;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test begins with a portal started here and ended in
        // tearDown.
        portal = Portal.start();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, so Portal.stopAll is reached even
        // when an assertion throws.
        Portal.stopAll();
    }

    /**
     * Casts whatever view the id finds to TextView, so a missing id gives a NullPointerException
     * and a non-text view a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps Live Tracking and returns the Landing fragment only once both its adapter and its menu
     * are set, because the search, selection and refresh tests act on both right after.
     */
    private Landing liveTracking(MainActivity main) throws Exception {
        tap(main, "Live Tracking");
        Landing landing = opened(main, Landing.class);
        waitFor(() -> landing.adapter != null && landing.menu1 != null);
        return landing;
    }

    /**
     * Builds a fresh row with no view to recycle, parented to the static Landing.listView, so its
     * text and drawables come from the adapter's current item.
     */
    private static View row(Landing landing, int position) {
        return landing.adapter.getView(position, null, Landing.listView);
    }

    @Test
    public void dashBoardShowsTheCountsAndRefreshRecounts() throws Exception {
        MainActivity main = login("demo", "demo123");
        tap(main, "Dash Board");
        View board = opened(main, DashBoard.class).getView();
        // The four status counts add up to the total: 2 moving + 1 idling + 1 halted + 2 not
        // reachable = 6.
        assertEquals(Arrays.asList("2", "1", "1", "2", "Total Vehicles :6"), Arrays.asList(text(board, R.id.moving), text(board, R.id.ideling),
                text(board, R.id.halted), text(board, R.id.notreachable), text(board, R.id.total)));

        // Zeroing the static count means the check after refresh passes only if the refresh really
        // recounted the moving vehicles back to 2.
        DashBoard.movingcount = 0;
        select(main, R.id.menu_refresh);
        // The refresh item's action view is removed when the refresh ends, so the wait needs both
        // that and a dashboard result.
        waitFor(() -> MainActivity.dashboard_result != null && menu(main).findItem(R.id.menu_refresh).getActionView() == null);
        assertEquals("2", text(board, R.id.moving));
        assertEquals("Total Vehicles :6", text(board, R.id.total));

        // With no active network the refresh fails at once: the error text and the cleared action
        // view are checked without any wait.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        select(main, R.id.menu_refresh);
        assertEquals("No internet connections", text(board, R.id.error));
        assertNull(menu(main).findItem(R.id.menu_refresh).getActionView());
    }

    @Test
    public void antiTheftCountsLowBatteries() throws Exception {
        MainActivity main = login("demo", "demo123");
        // The type is set after login but before the dashboard opens, so the board is built with
        // the device labels and counts.
        Constants.type = Constants.Type.anti_theft;
        tap(main, "Dash Board");
        View board = opened(main, DashBoard.class).getView();
        assertEquals(Arrays.asList("Reporting", "Low Battery", "Alerts", "Non Reporting"), Arrays.asList(text(board, R.id.lbl_moving),
                text(board, R.id.lbl_idling), text(board, R.id.lbl_halted), text(board, R.id.lbl_notreachable)));
        // The idling vehicle and the two at 30 % or less.
        assertEquals(Arrays.asList("2", "3", "1", "2", "Total Devices :6"), Arrays.asList(text(board, R.id.moving), text(board, R.id.ideling),
                text(board, R.id.halted), text(board, R.id.notreachable), text(board, R.id.total)));
    }

    @Test
    public void theAdaptersDashboardLoadsTheFiguresOnlyWithAccess() throws Exception {
        MainActivity main = login("demo", "demo123");
        waitFor(() -> main.findViewById(R.id.grid) != null);
        CustomAndroidGridViewAdapter grid = (CustomAndroidGridViewAdapter) ((GridView) main.findViewById(R.id.grid)).getAdapter();
        // With defaultindex 1 dashboard() only shows the no-access toast; with 0 it loads the
        // figures, and the test waits for a total of 6 with executed set before checking that
        // Gridmenu is shown.
        MainActivity.defaultindex = 1;
        grid.dashboard();
        assertEquals("You not have access on dashboard", ShadowToast.getTextOfLatestToast());
        MainActivity.defaultindex = 0;
        grid.dashboard();
        waitFor(() -> DashBoard.totalcount == 6 && DashBoard.executed);
        assertTrue(shown(main) instanceof Gridmenu);
    }

    @Test
    public void liveTrackingRowsShowStatusColourAndBattery() throws Exception {
        Landing landing = liveTracking(login("demo", "demo123"));
        // All six vehicles are listed; row 0 is moving with badge colour #007400 and badge text
        // equal to the first two characters of its title.
        assertEquals(6, landing.adapter.getCount());
        View moving = row(landing, 0);
        assertEquals("KA01AB1234", text(moving, R.id.title));
        assertEquals("Vehicle Moving", text(moving, R.id.status));
        assertEquals("Koramangala, Bengaluru", text(moving, R.id.desc).trim());
        assertEquals("85%", text(moving, R.id.battery));
        TextDrawable badge = (TextDrawable) ((ImageView) moving.findViewById(R.id.icon)).getDrawable();
        assertEquals(Color.parseColor("#007400"), badge.getPaint().getColor());
        assertEquals("KA", badge.getText());

        View halted = row(landing, 1);
        // Row 1 has the low-battery suffix and a red badge, while row 4's badge is yellow.
        assertEquals("Vehicle Halted(Low Battery)", text(halted, R.id.status));
        assertEquals(Color.parseColor("#FF0000"), ((TextDrawable) ((ImageView) halted.findViewById(R.id.icon)).getDrawable()).getPaint().getColor());
        assertEquals(Color.parseColor("#FFFF00"), ((TextDrawable) ((ImageView) row(landing, 4).findViewById(R.id.icon)).getDrawable()).getPaint().getColor());
    }

    @Test
    public void batteryThresholds() throws Exception {
        Landing landing = liveTracking(login("demo", "demo123"));
        // Four rows whose battery values sit on each side of the icon steps: 30, 31, 51 and 76.
        CustomListViewAdapter adapter = new CustomListViewAdapter(landing.getContext(), R.layout.mylist, Arrays.asList(
                new RowItem("green", "AB1", "Vehicle ON", "here", 30), new RowItem("green", "AB2", "Vehicle ON", "here", 31),
                new RowItem("green", "AB3", "Vehicle ON", "here", 51), new RowItem("green", "AB4", "Vehicle ON", "here", 76)));
        // Expected icons in row order: 30 gives the 20 icon, 31 the 25, 51 the 75 and 76 the 100;
        // only the row at 30 also gets the (Low Battery) status.
        int[] icons = {R.drawable.ic_battery_20, R.drawable.ic_battery_25, R.drawable.ic_battery_75, R.drawable.ic_battery_100};
        for (int i = 0; i < icons.length; i++) {
            View v = adapter.getView(i, null, Landing.listView);
            assertEquals(icons[i], shadowOf(((ImageView) v.findViewById(R.id.progressBar)).getDrawable()).getCreatedFromResId());
            assertEquals(i == 0 ? "Vehicle ON(Low Battery)" : "Vehicle ON", text(v, R.id.status));
        }
        // Static flag read when a row is built; at 0 the battery text of rows built afterwards is
        // set to GONE.
        CustomListViewAdapter.showbatteryinland = 0;
        View hidden = adapter.getView(0, null, Landing.listView);
        assertEquals(View.GONE, hidden.findViewById(R.id.battery).getVisibility());
    }

    @Test
    public void theListOpensWithoutASavedConfig() throws Exception {
        MainActivity main = login("demo", "demo123");
        // The MyConfig preferences are cleared after login, so the list must still load all six
        // vehicles with no saved settings.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyConfig", 0).edit().clear().commit();
        assertEquals(6, liveTracking(main).adapter.getCount());
    }

    @Test
    public void searchFiltersByTitleOrStatus() throws Exception {
        MainActivity main = login("demo", "demo123");
        Landing landing = liveTracking(main);
        // The search action view filters the adapter in the background, hence the waits: the query
        // Halted matches one status and KA05 one title.
        SearchView search = (SearchView) menu(main).findItem(R.id.menu_search).getActionView();
        search.setQuery("Halted", true);
        waitFor(() -> landing.adapter.getCount() == 1);
        assertEquals("KA02CD5678", landing.adapter.getItem(0).getTitle());
        search.setQuery("KA05", true);
        waitFor(() -> landing.adapter.getCount() == 1 && landing.adapter.getItem(0).getTitle().equals("KA05JK7890"));
    }

    @Test
    public void newInstanceOpensTheListFiltered() throws Exception {
        MainActivity main = login("demo", "demo123");
        liveTracking(main);
        // A Landing built by newInstance with Reachable as its second argument opens its list
        // already narrowed to the single vehicle KA04GH3456.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, Landing.newInstance("Live Tracking", "Reachable")).commit();
        waitFor(() -> shown(main) instanceof Landing && ((Landing) shown(main)).adapter != null
                && ((Landing) shown(main)).adapter.getCount() == 1);
        assertEquals("KA04GH3456", ((Landing) shown(main)).adapter.getItem(0).getTitle());
    }

    @Test
    public void tapOpensThePositionOfOneVehicle() throws Exception {
        Landing landing = liveTracking(login("demo", "demo123"));
        // A plain click, with no selection mode on, leaves Landing.items holding just the tapped
        // vehicle and starts ShowPosition.
        Landing.listView.performItemClick(row(landing, 2), 2, 0);
        next(ShowPosition.class);
        assertEquals(Arrays.asList("KA03EF9012"), Landing.items);
    }

    @Test
    public void longPressSelectsAndAddOpensTheSelection() throws Exception {
        MainActivity main = login("demo", "demo123");
        Landing landing = liveTracking(main);
        // A long press turns selection mode on, which shows the add item and hides search; later
        // clicks toggle rows, so row 3 clicked twice drops out and items holds rows 0 and 2 in the
        // order picked.
        Landing.listView.getOnItemLongClickListener().onItemLongClick(Landing.listView, row(landing, 0), 0, 0);
        assertTrue(menu(main).findItem(R.id.menu_add).isVisible());
        assertFalse(menu(main).findItem(R.id.menu_search).isVisible());
        Landing.listView.performItemClick(row(landing, 2), 2, 0);
        Landing.listView.performItemClick(row(landing, 3), 3, 0);
        Landing.listView.performItemClick(row(landing, 3), 3, 0);
        assertEquals(Arrays.asList("KA01AB1234", "KA03EF9012"), Landing.items);
        select(main, R.id.menu_add);
        next(ShowPosition.class);
    }

    @Test
    public void stopSendsStopFastUpdateForTheFirstSelected() throws Exception {
        MainActivity main = login("demo", "demo123");
        Landing landing = liveTracking(main);
        // With nothing picked, stop only shows a toast; after row 1 is long-pressed it asks for
        // confirmation, and the positive button sends the stop for KA02CD5678, which the portal
        // records.
        select(main, R.id.menu_stop);
        assertEquals("Select one device", ShadowToast.getTextOfLatestToast());
        Landing.listView.getOnItemLongClickListener().onItemLongClick(Landing.listView, row(landing, 1), 1, 0);
        select(main, R.id.menu_stop);
        assertEquals("Are you sure you want to stop fast update?", dialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialog().startsWith("Fast update stopped for KA02CD5678"));
        assertEquals(Arrays.asList("KA02CD5678"), portal.stoppedUpdates);
    }

    @Test
    public void refreshReloadsTheListAndAFailedOneSaysSo() throws Exception {
        MainActivity main = login("demo", "demo123");
        Landing landing = liveTracking(main);
        select(main, R.id.menu_refresh);
        // Landing.executed together with the removed action view marks the reloaded list as done.
        waitFor(() -> menu(main).findItem(R.id.menu_refresh).getActionView() == null && Landing.executed);
        assertEquals(6, landing.adapter.getCount());

        // An expired session makes the next load fail with the server error dialog.
        MainActivity.session = "expired";
        // SwipeRefreshLayout keeps its listener in the private field mListener, so reflection
        // reads it to start a swipe refresh without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout swipe = landing.getView().findViewById(R.id.swipe_to_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals("OOPS server error, try after sometime.", dialog());
        // After the failure neither the swipe indicator nor the menu item's action view may be
        // left showing.
        assertFalse(swipe.isRefreshing());
        assertNull(menu(main).findItem(R.id.menu_refresh).getActionView());
    }

    /**
     * Opens ShowPosition on tab 0 with exactly the given vehicles, replacing whatever the live
     * list had picked, and returns once the map WebView exists.
     */
    private ShowPosition positions(String... vehicles) throws Exception {
        liveTracking(login("demo", "demo123"));
        Landing.items.clear();
        Landing.items.addAll(Arrays.asList(vehicles));
        // Left set by an earlier map refresh, as the map's timer does.
        Vehicleinfo.allowRefresh = true;
        ShowPosition.currenttab = 0;
        ShowPosition show = Portal.launch(ShowPosition.class, null);
        waitFor(() -> show.findViewById(R.id.showposition) != null);
        return show;
    }

    @Test
    public void thePositionsPageGetsOneCallPerSelectedVehicle() throws Exception {
        ShowPosition show = positions("KA01AB1234", "KA03EF9012");
        WebView map = show.findViewById(R.id.showposition);
        assertEquals("file:///android_asset/index-min.html", shadowOf(map).getLastLoadedUrl());
        assertTrue(shadowOf(map).getJavascriptInterface("JSInterface") instanceof JavaScriptInterface);
        // Robolectric loads no page content, so onPageFinished is called by hand to make the map
        // send its calls, one per selected vehicle.
        shadowOf(map).getWebViewClient().onPageFinished(map, "file:///android_asset/index-min.html");
        // The selected titles are joined with commas in the order given, and the last URL loaded
        // is the call for the second vehicle, KA03EF9012.
        assertEquals("KA01AB1234,KA03EF9012", ShowMap.vehicleslist);
        // The sixth quoted argument is copied from the URL itself, so the assertion holds whatever
        // that value is while it pins every other argument.
        assertEquals("javascript:call('12.980000','77.730000','Vehicle Idling','KA03EF9012','ITPL, Bengaluru','"
                + shadowOf(map).getLastLoadedUrl().split("','")[5] + "','14:20','W','car',14)", shadowOf(map).getLastLoadedUrl());

        // A link away from the app's page opens outside the app, not in the map.
        String link = "https://maps.google.com/maps?ll=12.98,77.73";
        // The outside link is refused by the WebView client and started as an activity with the
        // link as its data, so the map's last URL stays the javascript call.
        assertTrue(shadowOf(map).getWebViewClient().shouldOverrideUrlLoading(map, link));
        assertEquals(link, shadowOf(show).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(map).getLastLoadedUrl().startsWith("javascript:call("));
    }

    @Test
    public void theMapTimerUpdatesEachSelectedVehicleOnThePage() throws Exception {
        ShowPosition show = positions("KA01AB1234", "KA05JK7890");
        WebView map = show.findViewById(R.id.showposition);
        shadowOf(map).getWebViewClient().onPageFinished(map, "file:///android_asset/index-min.html");
        ShowMap showMap = (ShowMap) show.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        // The rate is kept and set to 1 for the run, and it is put back in finally so later tests
        // see the saved value even if the wait fails.
        int rate = LoginActivity.map_refreshrate;
        LoginActivity.map_refreshrate = 1;
        // A map that keeps every page call, in the map's place, so each call1 is seen, not just the last.
        List<String> calls = new ArrayList<>();
        showMap.refreshwebview = new WebView(show) {
            @Override
            public void loadUrl(String url) {
                calls.add(url);
            }
        };
        ((ViewGroup) map.getParent()).addView(showMap.refreshwebview);
        try {
            // Running the timer task directly skips the schedule; with two selected vehicles it
            // makes two calls, in the order they were selected.
            showMap.timerTask.run();
            waitFor(() -> calls.size() == 2);
        } finally {
            LoginActivity.map_refreshrate = rate;
        }
        assertTrue(calls.get(0), calls.get(0).contains("'KA01AB1234','Koramangala, Bengaluru'"));
        assertTrue(calls.get(1), calls.get(1).contains("'KA05JK7890','JP Nagar, Bengaluru'"));
        assertTrue(calls.get(1).endsWith("'95')"));
        // The timer's refresh leaves Vehicleinfo.dataSet equal to Landing.result_position.
        assertEquals(Landing.result_position, Vehicleinfo.dataSet);
    }

    @Test
    public void theMenuRefreshRebuildsTheVehicleInfoTab() throws Exception {
        ShowPosition show = positions("KA02CD5678");
        WebView map = show.findViewById(R.id.showposition);
        shadowOf(map).getWebViewClient().onPageFinished(map, "file:///android_asset/index-min.html");
        // Clearing the last result lets the wait tell a fresh result from the menu refresh apart
        // from the old one.
        Landing.result_position = null;
        select(show, R.id.menu_refresh);
        waitFor(() -> Vehicleinfo.allowRefresh && Landing.result_position != null);
        Vehicleinfo info = null;
        // Looks through the pager's child fragments for the Vehicleinfo tab; if more than one
        // matches, the last one found is used.
        for (android.support.v4.app.Fragment tab : show.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (tab instanceof Vehicleinfo) {
                info = (Vehicleinfo) tab;
            }
        }
        Vehicleinfo tab = info;
        // The count of Timer- threads taken before the tab switch is the figure the final wait
        // expects to see again.
        long timers = timerThreads();
        // Opening tab 1 builds the info list, after which allowRefresh is false and the list holds
        // one row for the one selected vehicle.
        ViewPagerFragment.mViewPager.setCurrentItem(1);
        waitFor(() -> !Vehicleinfo.allowRefresh && tab.listView != null && tab.listView.getAdapter().getCount() == 1);
        ListView rows = tab.listView;
        View line = rows.getAdapter().getView(0, null, rows);
        assertEquals("KA02CD5678", text(line, R.id.title));
        assertEquals("Status : Vehicle Halted", text(line, R.id.status));
        // The rebuilt view's badge timer replaced the old one.
        waitFor(() -> timerThreads() == timers);
    }

    /**
     * Counts live threads whose names start with Timer-, the prefix java.util.Timer gives its
     * threads when none is named; any other thread with that prefix is counted too.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    @Test
    public void notificationsAreListedWithTheirIconsThenMarkedRead() throws Exception {
        MainActivity main = login("demo", "demo123");
        tap(main, "Notification");
        Notification notification = next(Notification.class);
        ListView list = notification.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        Portal.settle();
        // Expected icons in list order: panic, chat and bell for the three notifications.
        int[] icons = {R.drawable.panic, R.drawable.chat, R.drawable.bell};
        for (int i = 0; i < 3; i++) {
            assertEquals(icons[i], ((RowItem) list.getAdapter().getItem(i)).getImageId());
        }
        assertEquals("Please report at the depot by 6 PM", text(list.getAdapter().getView(1, null, list), R.id.info));
        // With three notifications listed, the text view is hidden.
        assertEquals(View.GONE, notification.findViewById(R.id.text).getVisibility());

        // A second Notification activity opened after the first ends with the text view visible.
        Notification again = Robolectric.buildActivity(Notification.class).setup().get();
        waitFor(() -> again.findViewById(R.id.text).getVisibility() == View.VISIBLE);
        Portal.settle();

        // With no active network, opening Notification shows the no-connection toast right away.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Notification.class).setup();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        Portal.settle();
    }

    @Test
    public void theAlarmCountsUnreadNotificationsForTheBadges() throws Exception {
        MainActivity main = login("demo", "demo123");
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // Fires the next alarm scheduled after login; the receiver then counts three unread
        // notifications for the badge.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        waitFor(() -> AlarmReceiver.count == 3);
        main.invalidateOptionsMenu();
        waitFor(() -> text(menu(main).findItem(R.id.menu_notification).getActionView(), R.id.cart_badge).equals("3"));

        // The badge caps large counts: with 150 unread the badge text is 99.
        AlarmReceiver.count = 150;
        liveTracking(main);
        main.invalidateOptionsMenu();
        waitFor(() -> text(menu(main).findItem(R.id.menu_notification).getActionView(), R.id.cart_badge).equals("99"));
    }
}
