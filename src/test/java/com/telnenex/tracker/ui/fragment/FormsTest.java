/*
 * Exercises the forms behind the menu tiles. Each test logs in, opens a screen with tap and then
 * opened or next, and presses its button with fields missing to check each validation toast in
 * turn. It then fills the fields and checks both the reply dialog and what the portal recorded in
 * its lists. The helpers differ in what they wait for: a validation toast is raised during the
 * click itself, while a send goes to the portal and its answer comes later as an alert dialog.
 * send therefore waits for that dialog and then for the loading spinner to close.
 */
package com.telnenex.tracker.ui.fragment;

import static com.telnenex.tracker.Portal.dialog;
import static com.telnenex.tracker.Portal.login;
import static com.telnenex.tracker.Portal.next;
import static com.telnenex.tracker.Portal.opened;
import static com.telnenex.tracker.Portal.tap;
import static com.telnenex.tracker.Portal.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.telnenex.tracker.Portal;
import com.telnenex.tracker.R;
import com.telnenex.tracker.ui.activity.DetailRouteReportActivity;
import com.telnenex.tracker.ui.activity.Driver_Counseling;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.activity.Notification;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.StandInPortal;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {
    /**
     * Kept so tests can compare the submissions the portal recorded, such as complaints, accidents
     * and checklists, with what the form sent.
     */
    private StandInPortal portal;

    @Before
    public void setUp() throws Exception {
        portal = Portal.start();
    }

    /**
     * Reset first so the latest toast is the one this click raised; a click that raises none gives
     * null instead of an earlier text.
     */
    private static String toast(View button) {
        ShadowToast.reset();
        button.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String send(View button) {
        // Clearing the shown dialogs keeps an earlier reply from satisfying dialog(), which waits
        // for a showing AlertDialog with a message that is not a SpotsDialog.
        ShadowDialog.reset();
        button.performClick();
        String reply = dialog();
        Portal.settle();
        return reply;
    }

    /** Sends again as the user goes back to the menu, and gives the answer, which still comes. */
    private static String sendAndLeave(MainActivity main, View button) {
        // The previous reply is still the latest dialog and still showing; dismissing it makes
        // dialog() wait for the reply to this send.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        button.performClick();
        // Going back right after the click leaves the form while the request is still open; the
        // reply must still appear.
        main.onBackPressed();
        String reply = dialog();
        Portal.settle();
        return reply;
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    @Test
    public void reportAnIssueChecksThenFilesTheComplaint() throws Exception {
        MainActivity main = login("demo", "demo123");
        tap(main, "Report an issue");
        View form = opened(main, ReportIssue.class).getView();
        View button = form.findViewById(R.id.btn);
        // The checks run in a fixed order (issue type, summary, description), and each toast names
        // the first one that fails, so the fields are filled one at a time in that order; the
        // trailing space in the first message is part of it.
        assertEquals("Please select issue type ", toast(button));
        ((Spinner) form.findViewById(R.id.type)).setSelection(1);
        // Setting position 1 passes the type check, so the spinner's initial position 0 counts as
        // no type chosen.
        assertEquals("Please enter summary", toast(button));
        type(form, R.id.summarytext, "Tracker offline");
        assertEquals("Please enter Description", toast(button));
        type(form, R.id.discriptiontext, "No position since noon");
        assertEquals("Sent Successfully", send(button));
        // The portal stores account, type in brackets, summary, description and source; position 1
        // of the type spinner is Hardware.
        assertEquals(Arrays.asList("demo [Hardware] Tracker offline: No position since noon via App"), portal.complaints);
        // A successful send clears the summary, so the second send below needs the fields typed
        // again.
        assertEquals("", ((TextView) form.findViewById(R.id.summarytext)).getText().toString());

        type(form, R.id.summarytext, "Tracker offline");
        type(form, R.id.discriptiontext, "Still no position");
        assertEquals("Sent Successfully", sendAndLeave(main, button));
    }

    @Test
    public void reportAccidentChecksThenReports() throws Exception {
        MainActivity main = login("demo", "demo123");
        tap(main, "Report Accident");
        View form = opened(main, Accident_Spot.class).getView();
        View button = form.findViewById(R.id.btn);
        // An empty vehicle field and text that names no vehicle of the account get different
        // messages.
        assertEquals("Please select vehicleid", toast(button));
        type(form, R.id.vehicle, "XX99");
        assertEquals("Invalid vehicleid, please select proper vehicle", toast(button));
        type(form, R.id.vehicle, "KA01AB1234");
        // The date field starts filled; its text is kept so it can be put back after the invalid
        // case.
        String day = ((TextView) form.findViewById(R.id.dateDisplay)).getText().toString();
        // Text that does not parse as a date is refused; the trailing space only mirrors the
        // forms' date format, as day in ReportsTest shows.
        type(form, R.id.dateDisplay, "someday ");
        assertEquals("Invalid date", toast(button));
        type(form, R.id.dateDisplay, day);
        assertEquals("Reported Successfully", send(button));
        // No time is entered, so 12:00 AM follows the date text directly, since the shown date
        // ends with a space.
        assertEquals(Arrays.asList("KA01AB1234 at " + day + "12:00 AM"), portal.accidents);

        // The static account makes the next report go out as trans1, which the portal does not
        // accept: the failure message shows and no second accident is recorded.
        MainActivity.account = "trans1";
        assertEquals("Failed to report, try again", send(button));
        assertEquals(1, portal.accidents.size());
    }

    @Test
    public void theFormsDatesPassTheirChecksInAnyLocale() throws Exception {
        Locale english = Locale.getDefault();
        // German is set as the default locale to check that the dates the forms write still pass
        // their own checks; finally puts back the original so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            MainActivity main = login("demo", "demo123");
            tap(main, "Report Accident");
            View form = opened(main, Accident_Spot.class).getView();
            type(form, R.id.vehicle, "KA01AB1234");
            // The accident form sends its prefilled date, which here was written under the German
            // locale.
            assertEquals("Reported Successfully", send(form.findViewById(R.id.btn)));
            main.onBackPressed();
            tap(main, "Route Report");
            View report = opened(main, DetailRouteReport.class).getView();
            // vehicleid is a static view of DetailRouteReport, so it is set without searching the
            // layout.
            DetailRouteReport.vehicleid.setText("KA01AB1234");
            ((RadioButton) report.findViewById(R.id.r5)).setChecked(true);
            report.findViewById(R.id.btn).performClick();
            // Reaching DetailRouteReportActivity shows that the route form's dates passed its
            // checks under the German locale.
            next(DetailRouteReportActivity.class);
            Portal.settle();
        } finally {
            Locale.setDefault(english);
        }
    }

    private static void choose(int position) {
        // Clicks the row at position in the latest dialog's list as a user would, with a row view
        // built fresh from the adapter.
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        items.performItemClick(items.getAdapter().getView(position, null, items), position, 0);
    }

    @Test
    public void notifyTransporterSendsToTheChosenTransporters() throws Exception {
        MainActivity main = login("totaladmin", "total123");
        String domain = MainActivity.domain;
        // No portal answers on port 1 of the local host, so the tile's load of transporters fails
        // and the server error dialog shows.
        MainActivity.domain = "http://127.0.0.1:1/";
        tap(main, "Notify Transporter");
        assertEquals("OOPS Unable to contact server", dialog());
        Portal.settle();
        // With the domain restored, a second tap loads the list, so a failed load does not block
        // the next one.
        MainActivity.domain = domain;
        tap(main, "Notify Transporter");
        View form = opened(main, Send_Tnotification.class).getView();
        MultiSelectSpinner transporters = form.findViewById(R.id.multi_spinner);
        View button = form.findViewById(R.id.btn);
        assertEquals("Please select transporter", toast(button));
        transporters.performClick();
        // Position 0 acts as select-all: choosing it once picks both transporters, and choosing it
        // again clears them.
        choose(0);
        assertEquals("trans1,trans2", transporters.buildSelectedItemString());
        choose(0);
        assertEquals("", transporters.buildSelectedItemString());
        // Position 2 selects trans2 alone.
        choose(2);
        assertEquals("trans2", transporters.buildSelectedItemString());
        // The choice dialog is closed before the form's button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Subject and message are checked in that order, after the transporters.
        assertEquals("Please enter subject", toast(button));
        type(form, R.id.Subject, "Fleet audit");
        assertEquals("Please enter message", toast(button));
        type(form, R.id.Message, "Bring the logbooks on Monday");
        assertEquals("Sent Successfully", send(button));
        type(form, R.id.Subject, "Fleet audit");
        type(form, R.id.Message, "Bring the logbooks on Monday");
        assertEquals("Sent Successfully", sendAndLeave(main, button));

        // trans2 finds it under Notification once logged in.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().clear().commit();
        // With MyPref cleared, login shows the form and signs in as trans2 instead of reusing
        // totaladmin's session.
        MainActivity inbox = login("trans2", "trans456");
        tap(inbox, "Notification");
        // Notification opens as an activity rather than in the container, so next is used instead
        // of opened.
        ListView list = next(Notification.class).findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        Portal.settle();
        // Two rows: both sends reached trans2, including the one made while leaving the form.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Fleet audit", ((RowItem) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void sendNotificationMessagesTheDriver() throws Exception {
        MainActivity main = login("demo", "demo123");
        tap(main, "Send Notification");
        View form = opened(main, NotifyDriver.class).getView();
        View button = form.findViewById(R.id.btn);
        assertEquals("Please select vehicleid", toast(button));
        type(form, R.id.vehicle, "KA03EF9012");
        assertEquals("Please enter message", toast(button));
        type(form, R.id.Message, "Return to depot");
        assertEquals("Sent Successfully", send(button));
        // The portal records the vehicle and the text; the message field is cleared after a
        // successful send.
        assertEquals(Arrays.asList("KA03EF9012: Return to depot"), portal.driverMessages);
        assertEquals("", ((TextView) form.findViewById(R.id.Message)).getText().toString());
    }

    @Test
    public void driverCounsellingChecksThenRecords() throws Exception {
        MainActivity main = login("demo", "demo123");
        tap(main, "Driver Counselling");
        // Driver Counselling is an activity, so its fields are looked up under
        // android.R.id.content.
        Driver_Counseling form = next(Driver_Counseling.class);
        View root = form.findViewById(android.R.id.content);
        View button = form.findViewById(R.id.btn);
        assertEquals("Please select vehicleid", toast(button));
        type(root, R.id.vehicle, "XX99");
        assertEquals("Invalid vehicleid, please select proper vehicle", toast(button));
        type(root, R.id.vehicle, "KA05JK7890");
        String day = ((TextView) root.findViewById(R.id.dateDisplay)).getText().toString();
        type(root, R.id.dateDisplay, "someday ");
        assertEquals("Invalid date", toast(button));
        type(root, R.id.dateDisplay, day);
        // Remarks are checked last, after the vehicle and the date.
        assertEquals("Please enter remarks", toast(button));
        type(root, R.id.remarks, "Over speeding on the ring road");
        assertEquals("Counselling recorded successfully", send(button));
        // As with accidents, 12:00 AM follows the date text directly, then the remarks.
        assertEquals(Arrays.asList("KA05JK7890 at " + day + "12:00 AM: Over speeding on the ring road"), portal.counsellings);
        assertEquals("", ((TextView) root.findViewById(R.id.remarks)).getText().toString());
    }

    @Test
    public void checkListAnswersTheRulesOfTheChosenCheck() throws Exception {
        MainActivity main = login("demo", "demo123");
        tap(main, "Check List");
        View form = opened(main, CheckList.class).getView();
        View button = form.findViewById(R.id.btn);
        assertEquals("Please select vehicleid", toast(button));
        // A prefix of a valid vehicle is not accepted; the whole text must name one.
        type(form, R.id.vehicle, "KA01");
        assertEquals("Invalid vehicleid, please select proper vehicle", toast(button));
        // Text that is in the list's reply but is no vehicle: a dot, and the reply's last character.
        type(form, R.id.vehicle, ".");
        assertEquals("Invalid vehicleid, please select proper vehicle", toast(button));
        type(form, R.id.vehicle, "]");
        assertEquals("Invalid vehicleid, please select proper vehicle", toast(button));
        type(form, R.id.vehicle, "KA01AB1234");
        ((RadioButton) form.findViewById(R.id.radioSC)).setChecked(true);
        // radioSC picks the check type; the button opens the rules activity, which shares its
        // simple name with this fragment, hence the full name below.
        button.performClick();
        com.telnenex.tracker.ui.activity.CheckList rules = next(com.telnenex.tracker.ui.activity.CheckList.class);
        ListView list = rules.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        Portal.settle();
        // The chosen check has two rules: the first mandatory, the second optional.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Tank pressure within limits", ((TextView) first.findViewById(R.id.txt)).getText().toString());
        assertEquals("Mandatory", ((TextView) first.findViewById(R.id.mand)).getText().toString());
        assertEquals("Optional", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.mand)).getText().toString());

        View submit = rules.findViewById(R.id.btn);
        // Submitting with a mandatory rule unanswered is refused.
        assertEquals("Please answer all mandatory rules", toast(submit));
        ((RadioButton) first.findViewById(R.id.fail)).setChecked(true);
        // Only the first rule gets an answer; the optional one is recorded as NA.
        assertEquals("Check list submitted successfully", send(submit));
        // The portal records vehicle, check type, rule ids and answers, matched by position.
        assertEquals(Arrays.asList("KA01AB1234 Bulk LPG/Spot Check: R4,R5 = Fail,NA"), portal.checklists);
    }

    @Test
    public void reportPlaceSendsThePlaceThePageHandsOver() throws Exception {
        MainActivity main = login("demo", "demo123");
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, tapping the tile only toasts and opens no screen.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(main, "Report Place");
        assertEquals("Enable GPS", ShadowToast.getTextOfLatestToast());
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tap(main, "Report Place");
        ReportPlaceOnMap place = next(ReportPlaceOnMap.class);
        WebView page = place.findViewById(R.id.showposition);
        // The place screen shows a page from the app's assets, which passes the chosen place back
        // through the JSInterface bridge.
        assertEquals("file:///android_asset/reportplace.html", shadowOf(page).getLastLoadedUrl());
        View button = place.findViewById(R.id.btn);
        // Until the page has set a place, the button is refused.
        assertEquals("Mark the place on the map first", toast(button));
        ((JavaScriptInterface) shadowOf(page).getJavascriptInterface("JSInterface")).setPlace("marker", "12.971600,77.594600", "Head office");
        // setPlace is called as the page's script would, with a kind, a latitude,longitude pair
        // and a name; the portal records name, kind in parentheses, then position.
        assertEquals("Place reported successfully", send(button));
        assertEquals(Arrays.asList("Head office (marker) at 12.971600,77.594600"), portal.places);
        // After sending, the static latlng is back to null, so a later visit starts with no place.
        assertNull(ReportPlace.latlng);
    }

    @Test
    public void contactUsShowsTheContactText() throws Exception {
        MainActivity main = login("demo", "demo123");
        tap(main, "Contact Us");
        // The ContactUs fragment's root view is itself a TextView.
        TextView contact = (TextView) opened(main, ContactUs.class).getView();
        assertTrue(contact.getText().toString().contains("support@telnenex.example"));
    }
}
