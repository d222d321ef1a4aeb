/*
 * Shows per-vehicle distance totals for yesterday, this month and this year, fetched from a SOAP
 * web service. A Check overload runs GetReport on a background thread. cretearray then splits the
 * JSON reply into the static parallel arrays titles, yesterday, thismonth and thisyear, and the
 * thread sets executed when it finishes. onCreateView builds rows from those arrays, so a fetch
 * must have completed before the view is created. The options menu holds a SearchView that filters
 * the adapter, which matches each item's toString, the vehicle id.
 */
package com.telnenex.tracker.ui.fragment;

import android.content.Intent;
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

public class ConsolidatedReport extends Fragment {

    /**
     * Set to true in the threads' finally blocks whether or not the request succeeded. Nothing
     * here sets it back to false.
     */
    public static boolean executed;
    /**
     * Holds the last SOAP reply text, an exception's text returned by GetReport, or "Exception" if
     * Check's thread failed.
     */
    public static String result;
    public static ListView listView;
    /**
     * Parallel with yesterday, thismonth and thisyear, index for index.
     */
    public static String[] titles;
    /**
     * Becomes true only when the search item is selected and is cleared whenever the menu is
     * created, so live filtering on typing starts only after that.
     */
    public static boolean mSearchCheck;
    private static String[] yesterday;
    private static String[] thismonth;
    private static String[] thisyear;
    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    List<ConsolidatedRowItem> rowItems;
    ConsolidatedListViewAdapter adapter;
    /**
     * These accumulate '#'-joined values across cretearray calls. Only Check(MenuItem) empties
     * them, so a second Check() appends a new batch after the old rows.
     */
    String vehicles = "", yesterdays = "", thismonths = "", thisyears = "";

    public static ConsolidatedReport newInstance(String text) {
        ConsolidatedReport f = new ConsolidatedReport();
        Bundle b = new Bundle();
        b.putString(TEXT_FRAGMENT, text);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.consolidated_report, container, false);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getContext(), getActivity()));
        rowItems = new ArrayList<ConsolidatedRowItem>();
        // Reads titles.length, so cretearray must already have filled titles or this dereferences
        // null.
        for (int i = 1; i < titles.length; i++) {
            ConsolidatedRowItem item = new ConsolidatedRowItem(titles[i],yesterday[i],thismonth[i],thisyear[i]);
            rowItems.add(item);
        }


        listView = (ListView) rootView.findViewById(R.id.list);

        // Each item's toString is its vehicle id, which is the text the adapter's filter compares
        // against.
        adapter = new ConsolidatedListViewAdapter(getContext(), R.layout.consolidated_list,rowItems);
        listView.setTextFilterEnabled(true);
        listView.setAdapter(adapter);


        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setRetainInstance(true);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setVisible(true);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search));
        EditText et = (EditText) searchView.findViewById(R.id.search_src_text);
        et.setHintTextColor(getResources().getColor(R.color.nliveo_white));
        searchView.setOnQueryTextListener(onQuerySearchView);
        menu.findItem(R.id.menu_add).setVisible(false);
        menu.findItem(R.id.menu_refresh).setVisible(false);
        menu.findItem(R.id.menu_stop).setVisible(false);
        // Cleared here so onQueryTextChange ignores typing until the search item is selected.
        ConsolidatedReport.mSearchCheck = false;


    }

    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            try {
                adapter.getFilter().filter(s);
            } catch (Exception ignored) {

            }
            // Returning false lets the SearchView also run its default submit handling. Filter
            // errors are swallowed.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            try {
                if (mSearchCheck)
                    adapter.getFilter().filter(s);
            } catch (Exception ignored) {

            }
            return false;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {


            case R.id.menu_add:
                Intent intent = new Intent(getContext(), ShowPosition.class);
                startActivity(intent);
                break;
            case R.id.menu_refresh:
                // Puts a spinner in place of the item's icon. Check(MenuItem) removes such a view
                // by setting it to null once its fetch ends.
                ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);
                item.setActionView(progressBar);
                break;
            case R.id.menu_search:
                ConsolidatedReport.mSearchCheck = true;
                break;


        }


        // Returns true for every item, including ones no case handles.
        return true;
    }

    /**
     * Calls the GetConsolidatedReport operation at domain + "TelnenexWebService.asmx", passing sd
     * as the String parameter SessionId, and returns the reply as text. domain is prefixed
     * directly, so it must already end where the file name can follow. Any failure returns the
     * exception's toString instead, and cretearray then fails to parse it as JSON and adds no
     * rows.
     */
    public String GetReport(String sd, String domain) {
        String SOAP_ACTION = "http://tempuri.org/GetConsolidatedReport";
        String METHOD_NAME = "GetConsolidatedReport";

        String NAMESPACE = "http://tempuri.org/";
        String URL = domain + "TelnenexWebService.asmx";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo SessionId = new PropertyInfo(); //Define the request

        SessionId.setName("SessionId");

        SessionId.setValue(sd);

        SessionId.setType(String.class);

        request.addProperty(SessionId);

        // SOAP 1.1 envelope; the dotNet flag below makes ksoap2 encode parameters the way ASMX
        // services expect.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        //Declare that it is a dotNet service


        envelope.dotNet = true;
        //Set output SOAP object
        envelope.setOutputSoapObject(request);
        //Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        Object response;
        try {
            //Invoke web service
            androidHttpTransport.call(SOAP_ACTION, envelope);


            //Get the response

            response = envelope.getResponse();
        } catch (Exception e) {

            response = e.toString();

        }
        // response is assigned on both paths, so this always yields a string.
        return response.toString();
    }

    /**
     * Parses result as a JSON array and appends each object's vehicleid, yesterday, thismonth and
     * thisyear to the accumulators with a '#' prefix, wrapping the distances as display labels.
     * For example, [{"vehicleid":"V1","yesterday":"12",...}] gives vehicles "#V1", titles ["",
     * "V1"] and yesterday ["", "Yesterday  :  12 Km"]. A reply that is not a JSON array leaves the
     * accumulators unchanged.
     */
    public void cretearray() {


        JSONArray jArray = null;
        try {
            jArray = new JSONArray(result);

            for (int i = 0; i < jArray.length(); i++) {
                try {
                    JSONObject json_data = jArray.getJSONObject(i);

                    vehicles = vehicles + "#" + json_data.getString("vehicleid");

                    yesterdays = yesterdays+ "#Yesterday  :  " + json_data.getString("yesterday") + " Km";
                    thismonths = thismonths + "#This Month  :  " + json_data.getString("thismonth") + " Km";

                    thisyears = thisyears + "#This Year  :  " + json_data.getString("thisyear") + " Km";

                } catch (JSONException ignored) {

                }

            }
        } catch (JSONException ignored) {


        }

        // The accumulators start empty, so element 0 is the empty part before the first '#'. The
        // readers skip it, and with nothing appended no rows are left.
        titles  = vehicles.split("#");

        yesterday = yesterdays.split("#");
        thismonth = thismonths.split("#");
        thisyear = thisyears.split("#");
    }

    /**
     * Runs the fetch on a new thread and touches no views. Callers learn it has finished by
     * watching executed. The accumulators are not cleared first.
     */
    public void Check() {
        Thread thread = new Thread() {

            @Override

            public void run() {
                try {


                    // i takes the values 100, 200, 300 and 400. Only the pass with i == 100
                    // fetches, and three more 100 ms sleeps follow, so executed is set at least
                    // 400 ms after the thread starts.
                    for (int i = 0; i < 400; ) {
                        sleep(100);
                        i = i + 100;
                        if (i == 100) {
                            result = GetReport(MainActivity.session, MainActivity.domain);
                            cretearray();
                        }
                    }

                } catch (Exception e) {

                    // Any exception, including one from the fetch or parse, replaces result with
                    // "Exception". executed is still set in finally.
                    result = "Exception";


                } finally {
                    ConsolidatedReport.executed = true;


                }
            }


        };

        thread.start(); //Start the thread
    }


    /**
     * Clears the accumulators, runs the same timed fetch, and then on the main thread removes
     * item's action view and rebuilds the rows and a new adapter from the freshly split arrays.
     */
    public void Check(final MenuItem item) {
        vehicles = "";
        yesterdays = "";
        thismonths = "";
        thisyears = "";
        Thread thread = new Thread() {

            @Override

            public void run() {
                try {


                    for (int i = 0; i < 400; ) {
                        sleep(100);
                        i = i + 100;
                        if (i == 100) {
                            result = GetReport(MainActivity.session, MainActivity.domain);
                            cretearray();
                        }
                    }

                } catch (InterruptedException e) {

                    ConsolidatedReport.executed = true;
                } finally {
                    ConsolidatedReport.executed = true;

                    // Posted to the main looper because views may only be changed on the UI
                    // thread. Being in finally, it also runs after an interruption.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            item.setActionView(null);

                            rowItems.clear();
                            // Starts at 1 to skip the empty element before the first '#'.
                            for (int i = 1; i < titles.length; i++) {
                                ConsolidatedRowItem item = new ConsolidatedRowItem(titles[i], yesterday[i], thismonth[i], thisyear[i]);
                                rowItems.add(item);
                            }


                            adapter = new ConsolidatedListViewAdapter(getContext(), R.layout.violationlist, rowItems);

                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        }
                    });
                }

            }

        };

        thread.start(); //Start the thread
    }
}
