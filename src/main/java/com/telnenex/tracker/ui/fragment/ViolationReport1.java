/*
 * Shows a list of per-vehicle violation figures fetched from a SOAP web service, with a search box
 * that filters the list. A background thread in Check calls GetReport, keeps the raw reply in the
 * static result, and cretearray turns it into five parallel static string arrays. onCreateView and
 * the refresh path then build ViolationRowItem rows from index 1 of those arrays. Because the
 * arrays, result and listView are static, every instance sees the last fetch, so a fresh view can
 * show data without calling the service.
 */
package com.telnenex.tracker.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telnenex.tracker.R;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.activity.ShowPosition;
import com.telnenex.tracker.ui.activity.UnCaughtException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ViolationReport1 extends Fragment {

    /**
     * True once the search item has been tapped, which makes each typed change filter the list;
     * onCreateOptionsMenu sets it back to false.
     */
    public static boolean mSearchCheck;
    /**
     * Vehicle ids split from the last fetch; element 0 is the text before the first '#' and is
     * never shown.
     */
    public static String[] titles;
    /**
     * Text from the last GetReport call: JSON on success, or exception text (or the word
     * Exception) on failure.
     */
    public static String result;
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    /**
     * Set when a fetch thread finishes, whether or not the fetch worked.
     */
    public static boolean executed;
    public static ListView listView;
    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
    /**
     * Parallel to titles: element i of each array belongs to the vehicle at titles[i].
     */
    private static String[] nightdrivings, overspeeds, harshbrakes, runtimes;
    List<ViolationRowItem> rowItems;
    ViolationListViewAdapter adapter;
    /**
     * '#'-joined strings that cretearray builds up before splitting them into the static arrays;
     * Check(item) clears them first so a refresh does not append to the previous fetch.
     */
    String vehicles, night, over, harsh, run;
    Activity activity;
    Context context;

    /**
     * Puts the text in the arguments bundle under TEXT_FRAGMENT, so it is kept when the system
     * re-creates the fragment.
     */
    public static ViolationReport1 newInstance(String text) {
        ViolationReport1 f = new ViolationReport1();
        Bundle b = new Bundle();
        b.putString(TEXT_FRAGMENT, text);
        f.setArguments(b);
        return f;
    }

    /**
     * Listener del componente de búsqueda.
     */
    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {
        // Submitting always filters, even before the search item was tapped; returning false keeps
        // the SearchView's own submit handling.
        @Override
        public boolean onQueryTextSubmit(String newText) {
            try {
                // Text search
                adapter.getFilter().filter(newText);
            } catch (Exception e) {
            }

            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Live filtering happens only while mSearchCheck is set; if the adapter is null
            // because view setup failed, the exception is swallowed.
            try {
                // Text search all the time
                if (mSearchCheck) adapter.getFilter().filter(newText);
            } catch (Exception e) {
            }

            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View vc = inflater.inflate(R.layout.violationreport, container, false);


        activity = getActivity();
        context = getContext();



        if (isAdded()) {
            // Replaces the default uncaught-exception handler for every thread in the process, not
            // only for this screen.
            Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getContext(), activity));
        }

        rowItems = new ArrayList<>();
        // If no fetch has run yet, titles is null, so the exception lands in the catch, which
        // shows the toast and leaves the list empty.
        try {
            // Starts at 1 because element 0 holds no vehicle: ids V1 and V2 give '#V1#V2', so
            // titles is ['', 'V1', 'V2'] and two rows are built.
            for (int i = 1; i < titles.length; i++) {
                ViolationRowItem item = new ViolationRowItem(titles[i], nightdrivings[i], overspeeds[i], harshbrakes[i], runtimes[i]);
                rowItems.add(item);
            }
            listView = (ListView) vc.findViewById(R.id.list1);
            adapter = new ViolationListViewAdapter(context, R.layout.violationlist, rowItems, "ViolationReport");

            listView.setTextFilterEnabled(true);
            listView.setAdapter(adapter);

        } catch (Exception e) {
            Toast.makeText(context, "Something went wrong, try again", Toast.LENGTH_SHORT).show();
        }
        vc.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Keeps this instance across configuration changes, so rowItems and adapter survive a
        // rotation.
        setRetainInstance(true);
        return vc;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Refreshes the cached activity and context that the fetch threads, toasts and dialogs use
        // later.
        if (!isAdded()) {
            activity = getActivity();
            activity = getActivity();
            context = getContext();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflate the main; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu, menu);

        // Configuring the search
        MenuItem item = menu.findItem(R.id.menu_search);
        // Only search is shown; the add, stop and notification items from the shared menu are
        // hidden below.
        item.setVisible(true);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getString(R.string.search));
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.nliveo_white));
        searchView.setOnQueryTextListener(onQuerySearchView);

        menu.findItem(R.id.menu_add).setVisible(false);
        menu.findItem(R.id.menu_stop).setVisible(false);
        menu.findItem(R.id.menu_notification).setVisible(false);

        // Reset so that typing filters only after the search item is selected again.
        mSearchCheck = false;
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {


        switch (item.getItemId()) {
            case R.id.menu_add:
                startActivity(new Intent(context, ShowPosition.class));
                break;

            case R.id.menu_refresh: {

                // The isAdded check ensures the context is there for the spinner and the toast.
                if (isAdded()) {

                    //create a new progress bar
                    ProgressBar PB = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);

                    //set padding for the progressbar
                    PB.setPadding(-20, 20, -20, 20);

                    //replace the refresh with progressbar

                    item.setActionView(PB);
                    // The progress spinner stays until Check(item) posts back. Without a network
                    // the refresh icon comes back at once.
                    if (isNetworkAvailable()) {
                        Check(item);

                    } else {
                        Toast.makeText(context, "No network available", Toast.LENGTH_SHORT).show();
                        item.setActionView(null);
                    }


                }
            }
            break;

            case R.id.menu_search: {

                // Turns on live filtering, then falls through to default, which only breaks.
                mSearchCheck = true;

            }
            default:
                break;
        }

        // Returns true for every item, marking the click as handled here.
        return true;
    }


    /**
     * Makes a blocking SOAP 1.1 call to GetViolationReport with the session id and returns the
     * reply as text. Any failure is caught and its exception text is returned instead, so callers
     * must inspect the string rather than catch. It has to run off the main thread, as both Check
     * methods do.
     */
    public String GetReport(String session, String domain) {

        String SOAP_ACTION = "http://tempuri.org/GetViolationReport";
        String method = "GetViolationReport";
        // The domain is joined with no separator, so it must already end with one.
        String url = domain + "TelnenexWebService.asmx";

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, method);
        PropertyInfo propInfo = new PropertyInfo();
        propInfo.setName("SessionId");
        propInfo.setValue(session);
        propInfo.setType(String.class);
        request.addProperty(propInfo);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Serializes the request in the form that .NET ASMX services expect.
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);
        // The timeout is 120000 ms, that is, two minutes.
        HttpTransportSE transport = new HttpTransportSE(url, 120000);
        Object response = null;
        try {
            transport.call(SOAP_ACTION, envelope);
            response = envelope.getResponse();

        } catch (Exception exception) {

            response = exception.toString();
        }
        return response.toString();
    }


    /**
     * Parses result as a JSON array of vehicle records, appends each field to its joined string,
     * then splits all five. Text that is not a JSON array leaves the strings unchanged, and a
     * record without vehicleid is skipped whole, because getString throws before anything is
     * appended.
     */
    public void cretearray() {

        String id;
        try {
            JSONArray reqArray = new JSONArray(result);
            JSONObject jsonObject;
            for (int i = 0; i < reqArray.length(); i++) {
                try {
                    jsonObject = reqArray.getJSONObject(i);

                    // Keys must match the server's field names exactly as spelled, including
                    // "harsebrake". Only vehicleid is required; a later key that is missing reads
                    // as empty, so each record adds to all five strings.
                    id = jsonObject.getString("vehicleid");
                    vehicles = (vehicles + "#") + id;
                    // The label prefixes keep every element non-empty, so split, which drops
                    // trailing empty strings, still returns one element per record in these
                    // arrays.
                    id = "Night Driving : " + jsonObject.optString("nightdriving");
                    night = (night + "#") + id;
                    id = "Over Speed : " + jsonObject.optString("overspeed");
                    over = (over + "#") + id;
                    id = "Harsh Brake : " + jsonObject.optString("harsebrake");
                    harsh = (harsh + "#") + id;
                    id = "Run time : " + jsonObject.optString("runtime");
                    run = (run + "#") + id;

                } catch (JSONException e) {

                }
            }
        } catch (JSONException e) {

        }
        // This runs even when parsing failed, so the arrays then come from whatever the strings
        // already held.
        try {
            String[] fin = vehicles.split("#");
            titles = fin;
            fin = night.split("#");
            nightdrivings = fin;
            fin = over.split("#");
            overspeeds = fin;
            fin = harsh.split("#");
            harshbrakes = fin;
            fin = run.split("#");
            runtimes = fin;
        } catch (Exception e) {
            Toast.makeText(context, "Unable to contact server try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches and parses on a new thread without touching the list. If the thread throws, the UI
     * thread shows a dialog saying either that there is no connection or that the server failed,
     * depending on connectivity at that moment.
     */
    public void Check() {
        Thread th = new Thread() {

            public void run() {
                int temp = 0;
                try {
                    // Four 100 ms sleeps with the fetch after the first, so the thread takes about
                    // 400 ms plus the time of the call.
                    while (temp < 400) {
                        sleep(100);
                        temp = temp + 100;

                        if (temp == 100) {
                            result = GetReport(MainActivity.session, MainActivity.domain);
                            cretearray();
                        }
                    }

                } catch (Exception e) {

                    try {
                        // Dialogs must be built on the UI thread; a failure here, such as a null
                        // activity, is ignored.
                        activity.runOnUiThread(new Runnable() {

                            public void run() {
                                if (!isNetworkAvailable()) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            activity);
                                    builder.setIcon(R.drawable.error);
                                    builder.setTitle("Alert ");
                                    builder.setMessage("No Internet Connection.")
                                            .setCancelable(false)
                                            .setPositiveButton("Ok",
                                                    new DialogInterface.OnClickListener() {

                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int id) {

                                                            dialog.cancel();
                                                        }
                                                    });
                                    builder.create().show();
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            activity);
                                    builder.setIcon(R.drawable.error);
                                    builder.setTitle("Error ");
                                    builder.setMessage(
                                            "OOPS server error, try after sometime.")
                                            .setCancelable(false)
                                            .setPositiveButton("Ok",
                                                    new DialogInterface.OnClickListener() {

                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int id) {

                                                            dialog.cancel();
                                                        }
                                                    });
                                    builder.create().show();
                                }
                            }
                        });
                    } catch (Exception e2) {

                    }

                } finally {
                    executed = true;
                }
            }
        };
        th.start();
    }


    /**
     * Refresh path: clears the joined strings, fetches and parses off the main thread, then on the
     * main thread restores the menu icon and rebuilds the list from the new arrays.
     */
    public void Check(final MenuItem item) {

        vehicles = "";
        night = "";
        over = "";
        harsh = "";
        run = "";

        Thread th = new Thread() {

            public void run() {
                int temp = 0;

                try {
                    while (temp < 400) {
                        sleep(100);
                        temp = temp + 100;
                        if (temp == 100) {
                            result = GetReport(MainActivity.session, MainActivity.domain);
                            cretearray();
                        }
                    }

                } catch (Exception e) {

                    // Marks the failure so that the posted step shows the error toast.
                    result = "Exception";
                } finally {
                    executed = true;
                    // Posted to the main looper because views and the menu item may only be
                    // changed on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        public void run() {
                            item.setActionView(null);
                            // A failed fetch says so and leaves the rows shown.
                            if (result.contains("Exception")) {
                                Toast.makeText(context, "OOPS Unable to contact server", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            rowItems.clear();
                            for (int i = 1; i < titles.length; i++) {
                                ViolationRowItem rowItem = new ViolationRowItem(titles[i], nightdrivings[i], overspeeds[i], harshbrakes[i], runtimes[i]);
                                rowItems.add(rowItem);
                            }

                            // rowItems is rebuilt even when the view is gone, but it is shown only
                            // while the fragment is added and listView exists; a new adapter
                            // replaces the old one.
                            if (isAdded() && listView != null) {
                                adapter = new ViolationListViewAdapter(context, R.layout.violationlist, rowItems, "ViolationReport");
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        };
        th.start();
    }

    // Check if there is network access
    private boolean isNetworkAvailable() {
        // Needs an attached activity, since getActivity() is dereferenced; returns true only when
        // a network is actually connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
