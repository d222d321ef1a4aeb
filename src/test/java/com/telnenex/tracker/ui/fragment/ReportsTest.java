/*
 * Checks the report screens reached from the menu. Each test logs in, opens a form fragment, sets
 * its static vehicle and date views directly and presses the button. It then inspects the report
 * activity or list that the portal's answer fills. day writes dates relative to now in the forms'
 * format, so ranges such as three days ago to today hold on any run date. Several tests point
 * MainActivity.domain at a port where no portal answers, to check the failure toasts. Results
 * arrive asynchronously, so tests wait on adapters, row counts, action views or the loaded URL
 * rather than asserting right after a click.
 */
package com.telnenex.tracker.ui.fragment;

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

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telnenex.tracker.Portal;
import com.telnenex.tracker.R;
import com.telnenex.tracker.ui.activity.DetailRouteReportActivity;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.activity.See_Route;
import com.telnenex.tracker.ui.activity.ShowRoute;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    @Before
    public void setUp() throws Exception {
        // Restarts the portal and resets shared statics; no field is kept because these tests read
        // only what the screens show.
        Portal.start();
    }

    /** A day as the forms show it, days from today. */
    private static String day(int days) {
        // Calendar.add moves across month and year ends, so day(-3) is always three calendar days
        // back.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Day without padding, full month name, year and a trailing space, in English whatever the
        // default locale is, to match what the forms show.
        return new SimpleDateFormat("d MMMM yyyy ", Locale.ENGLISH).format(c.getTime());
    }

    private static String cell(TableLayout table, int row, int column) {
        // Row 0 is the table's header row, so data rows start at 1.
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    private static String toast(View button) {
        ShadowToast.reset();
        button.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T> T open(MainActivity main, String tile, Class<T> screen) {
        // Taps the tile, then waits for the fragment and for its spinner to close.
        tap(main, tile);
        return opened(main, screen);
    }

    @Test
    public void distanceReportListsTheDaysOfTheTrack() throws Exception {
        MainActivity main = login("demo", "demo123");
        open(main, "Distance Report", DistanceReport.class);
        // The form keeps its views in static fields, so the test fills them without finding them
        // in the layout.
        DistanceReport.vehicleid.setText("KA01AB1234");
        DistanceReport.mDateDisplay.setText(day(-3));
        DistanceReport.mDate1Display.setText(day(0));
        main.findViewById(R.id.btn).performClick();
        com.telnenex.tracker.ui.activity.DistanceReport report = next(com.telnenex.tracker.ui.activity.DistanceReport.class);
        TableLayout table = report.findViewById(R.id.table);
        // The wait is for four rows: the header and three day rows.
        waitFor(() -> table.getChildCount() == 4);
        Portal.settle();
        assertEquals("KA01AB1234", ((TextView) report.findViewById(R.id.vehicle)).getText().toString());
        assertEquals("Total Distance", cell(table, 0, 2));
        // Column 2 is a running total: each row's distance is added to the sum, which must match
        // that row's total within 0.011, allowing for values shown to two decimals; for example
        // 12.40 then 8.35 must show totals 12.40 and 20.75.
        double sum = 0;
        for (int row = 1; row < 4; row++) {
            sum += Double.parseDouble(cell(table, row, 1));
            assertEquals(sum, Double.parseDouble(cell(table, row, 2)), 0.011);
        }
        // A positive sum shows the seeded track produced some distance.
        assertTrue(sum > 0);
    }

    @Test
    public void reportFormsCheckVehicleOrderAndRange() throws Exception {
        MainActivity main = login("demo", "demo123");
        open(main, "Distance Report", DistanceReport.class);
        View button = main.findViewById(R.id.btn);
        assertEquals("Please select vehicleid", toast(button));
        DistanceReport.vehicleid.setText("XX99");
        assertEquals("Invalid vehicleid, please select proper vehicle", toast(button));
        DistanceReport.vehicleid.setText("KA02CD5678");
        DistanceReport.mDateDisplay.setText(day(0));
        DistanceReport.mDate1Display.setText(day(-1));
        // An end date before the start date is refused; the message's spelling must match exactly.
        assertEquals("Start datetime must be before dateime of todatetime", toast(button));
        DistanceReport.mDateDisplay.setText(day(-6));
        DistanceReport.mDate1Display.setText(day(0));
        // Six days ago to today spans more than five days and is refused; five days ago to today
        // passes, as the next step shows.
        assertEquals("Date difference should'nt be more than 5 days", toast(button));
        DistanceReport.mDateDisplay.setText(day(-5));
        button.performClick();
        next(com.telnenex.tracker.ui.activity.DistanceReport.class);
        Portal.settle();
    }

    /**
     * Fills the route form for the whole of each day, from 00:00 AM to 11:59 PM, checks the
     * interval radio button with the given id and returns the report activity the button starts.
     * Callers go back to the menu between calls, because open taps a tile on the grid.
     */
    private DetailRouteReportActivity routeReport(MainActivity main, String vehicle, int fromDay, int toDay, int interval) {
        DetailRouteReport form = open(main, "Route Report", DetailRouteReport.class);
        DetailRouteReport.vehicleid.setText(vehicle);
        DetailRouteReport.mDateDisplay.setText(day(fromDay));
        DetailRouteReport.mTimeDisplay.setText("00:00 AM");
        DetailRouteReport.mDate1Display.setText(day(toDay));
        DetailRouteReport.mTime1Display.setText("11:59 PM");
        ((RadioButton) form.getView().findViewById(interval)).setChecked(true);
        main.findViewById(R.id.btn).performClick();
        return next(DetailRouteReportActivity.class);
    }

    @Test
    public void routeReportRowsFollowTheInterval() throws Exception {
        MainActivity main = login("demo", "demo123");
        DetailRouteReportActivity report = routeReport(main, "KA01AB1234", -1, -1, R.id.r5);
        ListView list = report.findViewById(R.id.list1);
        waitFor(() -> list.getAdapter() != null);
        // The first of the five rows is a header whose fields hold the vehicle and the interval,
        // not a position.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("VehicleID : KA01AB1234", ((ViolationRowItem) list.getAdapter().getItem(0)).getNight());
        assertEquals("Time Interval : 5 min", ((ViolationRowItem) list.getAdapter().getItem(0)).getRuntime());

        main.onBackPressed();
        report = routeReport(main, "KA01AB1234", -1, -1, R.id.r30);
        ListView sampled = report.findViewById(R.id.list1);
        waitFor(() -> sampled.getAdapter() != null);
        // The 30 min interval samples the same day more sparsely: four rows, the last at 23:40:00.
        assertEquals(4, sampled.getAdapter().getCount());
        ViolationRowItem last = (ViolationRowItem) sampled.getAdapter().getItem(3);
        // The row text is also the failure message, so a mismatch shows the actual time.
        assertTrue(last.getNight(), last.getNight().endsWith("23:40:00"));
        assertEquals("Location : Koramangala, Bengaluru", last.getOverspeed());

        // A fix at 0,0 between two points makes a track of over 10 000 km, shown whole.
        main.onBackPressed();
        ListView far = routeReport(main, "KA04GH3456", -2, -2, R.id.r5).findViewById(R.id.list1);
        waitFor(() -> far.getAdapter() != null);
        // Row 3's runtime field holds the route total.
        assertEquals("Total Distance : 17340 Kms", ((ViolationRowItem) far.getAdapter().getItem(3)).getRuntime());
    }

    @Test
    public void routeReportsWithoutDataKeepTheHeaderAndSaySo() throws Exception {
        MainActivity main = login("demo", "demo123");
        // Days in the future have no positions; only the header row stays and a toast explains.
        DetailRouteReportActivity report = routeReport(main, "KA03EF9012", 1, 2, R.id.r5);
        ListView list = report.findViewById(R.id.list1);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("vehicle not updated between these dates", ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        // A vehicle the portal does not know gives the VehicleId missing toast, again with the
        // header alone.
        ListView missing = routeReport(main, "KA03", -1, -1, R.id.r5).findViewById(R.id.list1);
        waitFor(() -> missing.getAdapter() != null);
        assertEquals(1, missing.getAdapter().getCount());
        assertEquals("VehicleId missing", ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        // From here requests go to a port with no portal, so the report keeps its header and shows
        // the server toast.
        MainActivity.domain = "http://127.0.0.1:1/";
        ListView unreachable = routeReport(main, "KA01AB1234", -1, -1, R.id.r5).findViewById(R.id.list1);
        waitFor(() -> unreachable.getAdapter() != null);
        assertEquals(1, unreachable.getAdapter().getCount());
        assertEquals("Unable to contact server try again", ShadowToast.getTextOfLatestToast());
    }

    private static void search(MainActivity main, String query, ListView list, int rows) {
        // The search item turns visible once the list screen has set up the action bar; the query
        // is submitted and the wait ends at the filtered row count.
        waitFor(() -> menu(main).findItem(R.id.menu_search).isVisible());
        ((SearchView) menu(main).findItem(R.id.menu_search).getActionView()).setQuery(query, true);
        waitFor(() -> list.getAdapter().getCount() == rows);
    }

    @Test
    public void violationReportListsSearchesAndRefreshes() throws Exception {
        MainActivity main = login("demo", "demo123");
        long tapped = System.currentTimeMillis();
        ViolationReport1 report = open(main, "Violation Report", ViolationReport1.class);
        // The report must open within 8 s of the tap, not only eventually.
        assertTrue("opens once the report is in", System.currentTimeMillis() - tapped < 8000);
        ListView list = report.getView().findViewById(R.id.list1);
        // One row per seeded vehicle, six in all.
        assertEquals(6, list.getAdapter().getCount());
        ViolationRowItem first = (ViolationRowItem) list.getAdapter().getItem(0);
        assertEquals("KA01AB1234", first.getTitle());
        // Each row packs its counts into labelled strings, compared here as a list in field order.
        assertEquals(Arrays.asList("Night Driving : 4", "Over Speed : 1", "Harsh Brake : 3", "Run time : 2:10 hrs"),
                Arrays.asList(first.getNight(), first.getOverspeed(), first.getHarshbrake(), first.getRuntime()));
        search(main, "KA05", list, 1);

        // The wait ends when the refresh item has no action view again, which is how a finished
        // refresh shows.
        select(main, R.id.menu_refresh);
        waitFor(() -> menu(main).findItem(R.id.menu_refresh).getActionView() == null);
        // After a refresh all six rows are back, so the earlier search filter is not kept.
        assertEquals(6, list.getAdapter().getCount());

        // A refresh that fails says so and keeps the rows; one without a network gives the button back.
        MainActivity.domain = "http://127.0.0.1:1/";
        ShadowToast.reset();
        select(main, R.id.menu_refresh);
        waitFor(() -> menu(main).findItem(R.id.menu_refresh).getActionView() == null);
        // A failed refresh toasts the server error and leaves the six rows in place.
        assertEquals("OOPS Unable to contact server", ShadowToast.getTextOfLatestToast());
        assertEquals(6, list.getAdapter().getCount());
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the refresh stops before any request: the toast shows at once and
        // no action view is set, so no wait is needed.
        select(main, R.id.menu_refresh);
        assertEquals("No network available", ShadowToast.getTextOfLatestToast());
        assertNull(menu(main).findItem(R.id.menu_refresh).getActionView());
    }

    @Test
    public void aTileWhoseLoadFailedLoadsAgainOnTheNextTap() throws Exception {
        MainActivity main = login("demo", "demo123");
        String domain = MainActivity.domain;
        MainActivity.domain = "http://127.0.0.1:1/";
        ShadowToast.reset();
        tap(main, "Show Route");
        // With no portal answering, Show Route cannot load its vehicles and toasts No vehicles
        // instead of opening.
        waitFor(() -> "No vehicles".equals(ShadowToast.getTextOfLatestToast()));
        Portal.settle();
        MainActivity.domain = domain;
        // After the domain is restored, the same tile must load and open, not stay failed.
        open(main, "Show Route", com.telnenex.tracker.ui.fragment.ShowRoute.class);
    }

    @Test
    public void distanceSummaryListsEachVehicleWithoutRefresh() throws Exception {
        MainActivity main = login("demo", "demo123");
        ConsolidatedReport report = open(main, "Distance Summary", ConsolidatedReport.class);
        ListView list = report.getView().findViewById(R.id.list);
        assertEquals(6, list.getAdapter().getCount());
        ConsolidatedRowItem first = (ConsolidatedRowItem) list.getAdapter().getItem(0);
        // Yesterday's distance is pinned to 12.4 with the second decimal left free, so 12.43 and
        // 12.47 both pass.
        assertTrue(first.getYesterday(), first.getYesterday().matches("Yesterday  :  12\\.4\\d Km"));
        // This screen hides the refresh item.
        assertFalse(menu(main).findItem(R.id.menu_refresh).isVisible());
        search(main, "KA06", list, 1);
    }

    @Test
    public void driverinfoListsTheDrivers() throws Exception {
        MainActivity main = login("demo", "demo123");
        UnityDriverinfo info = open(main, "Driverinfo", UnityDriverinfo.class);
        ListView list = info.getView().findViewById(R.id.list);
        assertEquals(6, list.getAdapter().getCount());
        ConsolidatedRowItem third = (ConsolidatedRowItem) list.getAdapter().getItem(2);
        // Driver rows reuse ConsolidatedRowItem, whose day, month and year fields carry driver,
        // mobile and licence.
        assertEquals(Arrays.asList("KA03EF9012", "Driver : Anil Shetty", "Mobile : 9800000003", "Licence No : KA0320130034567"),
                Arrays.asList(third.getvehicle(), third.getYesterday(), third.getThismonth(), third.getThisyear()));
        search(main, "KA03", list, 1);
        main.onBackPressed();
        // Back from the driver list returns to the grid.
        waitFor(() -> shown(main) instanceof Gridmenu);
    }

    private static String lastCall(ShowRoute route) {
        // Waits for the map page to load, then calls onPageFinished as the WebView would; the
        // screen answers by loading a javascript: URL that draws the track, which is returned.
        WebView map = route.findViewById(R.id.showposition);
        waitFor(() -> "file:///android_asset/index-min.html".equals(shadowOf(map).getLastLoadedUrl()));
        shadowOf(map).getWebViewClient().onPageFinished(map, "file:///android_asset/index-min.html");
        return shadowOf(map).getLastLoadedUrl();
    }

    @Test
    public void showRouteDrawsTheVehiclesTrack() throws Exception {
        MainActivity main = login("demo", "demo123");
        open(main, "Show Route", com.telnenex.tracker.ui.fragment.ShowRoute.class);
        com.telnenex.tracker.ui.fragment.ShowRoute.vehicleid.setText("KA02CD5678");
        com.telnenex.tracker.ui.fragment.ShowRoute.mDateDisplay.setText(day(-1));
        com.telnenex.tracker.ui.fragment.ShowRoute.mDate1Display.setText(day(-1));
        main.findViewById(R.id.btn).performClick();
        // This ShowRoute is the activity of that name that the fragment's button starts, not the
        // fragment.
        String call = lastCall(next(ShowRoute.class));
        assertFalse(ShowRoute.isjrmRoute);
        // Only the start and end of the call are pinned: the first point's coordinates, vehicle
        // and place, and the time, while the date between them varies with the run day.
        assertTrue(call, call.startsWith("javascript:call('12.958000','77.700000','','KA02CD5678','Marathahalli Bridge, Bengaluru','"));
        assertTrue(call, call.endsWith(" 10:45:00','','','',14)"));

        com.telnenex.tracker.ui.fragment.ShowRoute.vehicleid.setText("KA03EF9012");
        com.telnenex.tracker.ui.fragment.ShowRoute.mDateDisplay.setText(day(-2));
        com.telnenex.tracker.ui.fragment.ShowRoute.mDate1Display.setText(day(-2));
        ShadowToast.reset();
        main.findViewById(R.id.btn).performClick();
        lastCall(next(ShowRoute.class));
        // A day with no track still loads the page, then toasts No route found.
        assertEquals("No route found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jrmRouteChecksTheChoiceThenDrawsTheRoute() throws Exception {
        MainActivity main = login("demo", "demo123");
        tap(main, "JRM Route");
        See_Route choose = next(See_Route.class);
        AutoCompleteTextView source = choose.findViewById(R.id.source), destination = choose.findViewById(R.id.destination);
        // Validation is tried only once both boxes have adapters, which they get when the places
        // have loaded.
        waitFor(() -> source.getAdapter() != null && destination.getAdapter() != null);
        View button = choose.findViewById(R.id.btn);
        assertEquals("Please select source", toast(button));
        source.setText("Atlantis");
        // Text that is not among the loaded places is refused, for the source and then the
        // destination.
        assertEquals("Please select valid source", toast(button));
        source.setText("Bengaluru Depot");
        assertEquals("Please select destination", toast(button));
        destination.setText("Atlantis");
        assertEquals("Please select valid destination", toast(button));
        destination.setText("Mysuru Plant");
        button.performClick();
        String call = lastCall(next(ShowRoute.class));
        assertTrue(ShowRoute.isjrmRoute);
        // For a JRM route the call carries the destination's coordinates and name, with the
        // vehicle fields empty.
        assertEquals("javascript:call('12.295800','76.639400','','','Mysuru Plant','','','','',14)", call);
    }
}
