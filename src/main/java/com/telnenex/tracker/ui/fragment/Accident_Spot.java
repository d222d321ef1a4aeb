/*
 * Lets the user pick a vehicle, a date and a time, then reports an accident for them to a SOAP web
 * service and shows a success or error dialog. The pickers write the date and time fields and
 * redraw two text views, whose text is joined and parsed on submit. Submit checks the vehicle
 * against Landing.result. A worker thread then calls InsertAccident, which raises the static
 * executed flag that ends the thread's wait loop. The answer goes into the static result and the
 * UI thread shows the outcome. The static context and activity, set in onAttach and onResume, back
 * the toasts, dialogs and network check.
 */
package com.telnenex.tracker.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.telnenex.tracker.R;
import com.telnenex.tracker.ui.activity.MainActivity;

import dmax.dialog.SpotsDialog;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Accident_Spot extends Fragment {
    /**
     * Static, so one value is shared by every instance of this fragment; set in onAttach and
     * onResume and read by the click handlers, the worker thread and isNetworkAvailable.
     */
    static Context context;
    static Activity activity;
    /**
     * Public static view references, reassigned each time onCreateView inflates a new layout.
     */
    public static TextView mDateDisplay;
    public static AutoCompleteTextView vehicleid;
    public static TextView mTimeDisplay;
    private String monthname;
    private int mMinute;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private String am_pm;
    private boolean mSearchCheck;
    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
    /**
     * Written by the worker thread and read on the UI thread inside runOnUiThread; only the text
     * "true", in any case, counts as success.
     */
    private static String result;
    /**
     * Set to true at the end of InsertAccident to release the worker's wait loop, and reset to
     * false in the worker's finally block so the next submit waits again.
     */
    private static boolean executed;
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

    int picker = 1;

    /**
     * Stores the given text in the arguments bundle under TEXT_FRAGMENT, where it survives the
     * fragment being recreated by the system.
     */
    public static Accident_Spot newInstance(String text) {
        Accident_Spot f = new Accident_Spot();
        Bundle b = new Bundle();
        b.putString(TEXT_FRAGMENT, text);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.accident_spot, container, false);
        mDateDisplay = view.findViewById(R.id.dateDisplay);
        mTimeDisplay = view.findViewById(R.id.timeDisplay);
        vehicleid = view.findViewById(R.id.vehicle);

        // The whole titles array, first element included, becomes the vehicle suggestion list, but
        // only when it holds more than one entry.
        if (Landing.titles.length > 1) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>
                    (context, android.R.layout.simple_list_item_1, Landing.titles);
            vehicleid.setAdapter(adapter);
        }

        mDateDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at the date currently shown; mMonth is 0-based, as both Calendar and
                // DatePickerDialog use it.
                DatePickerDialog dialog = new DatePickerDialog(context,
                        mDateSetListener, mYear, mMonth, mDay);
                picker = 1;
                dialog.show();
            }
        });

        // Starts the date at today; monthname must be set before updateDisplay, which prints it.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        monthname = getMonthForInt(mMonth);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDisplay();

        //Initialize time
        mTimeDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the 12-hour fields back into the 0–23 hour the dialog expects: 12 AM gives
                // 0, 12 PM gives 0 + 12 = 12 and 3 PM gives 15. The final false puts the dialog in
                // AM/PM mode.
                TimePickerDialog dialog = new TimePickerDialog(context,
                        mTimeSetListener, mHour % 12 + (am_pm.equals("PM") ? 12 : 0), mMinute, false);
                picker = 1;
                dialog.show();
            }
        });
        // Starting value shows as "12:00 AM". mHour stays in 1–12 after any pick, and the time
        // picker reopens at the time shown.
        mHour = 12;
        mMinute = 0;
        am_pm = "AM";
        uptimeDisplay();

        Button accidentSpot = (Button) view.findViewById(R.id.btn);
        accidentSpot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built on every click but shown only when a request is sent; it cannot be
                // cancelled, so the user waits for the worker to finish.
                final AlertDialog progressDialog = new SpotsDialog(activity, R.style.Custom);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading ...                 ");


                // The checks run in order, and the first one that fails shows a toast and stops
                // the submit.
                if (vehicleid.getText().length() == 0) {
                    Toast toast = Toast.makeText(context, "Please select vehicleid", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (!Landing.result.contains(vehicleid.getText())) {
                    Toast toast = Toast.makeText(context, "Invalid vehicleid, please select proper vehicle", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // The date text already ends with a space, so joining gives day, month name
                    // and year, then hh:mm and AM or PM, matching the pattern below.
                    final String fromdate = mDateDisplay.getText() + "" + mTimeDisplay.getText();
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd MMM yyyy hh:mm aaa", Locale.ENGLISH);
                    try {
                        // Only a parse failure matters here; the parsed value is dropped and the
                        // joined text itself is what gets sent.
                        dateFormat1.parse(fromdate);
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(context, "Invalid date", Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }
                    if (isNetworkAvailable()) {
                        progressDialog.show();
                        // Runs off the UI thread because the SOAP call blocks on the network.
                        new Thread() {
                            public void run() {
                                try {
                                    result = "false";
                                    int waited = 0;
                                    // The first pass sleeps 100 ms, and at waited == 100 it makes
                                    // the blocking InsertAccident call, which sets executed before
                                    // returning, so the loop normally ends after that single pass.
                                    while (!executed) {
                                        sleep(100);
                                        waited += 100;
                                        if (waited == 100) {
                                            result = InsertAccident(MainActivity.domain, vehicleid.getText().toString(), fromdate);
                                        }
                                    }
                                } catch (Exception e) {
                                    // An exception escaping the call also leaves the loop;
                                    // "Exception" fails the parseBoolean test, so the error dialog
                                    // is shown.
                                    result = "Exception";
                                } finally {
                                    // Runs on every path, so a later submit starts with the flag
                                    // cleared.
                                    executed = false;
                                    // Dialogs must be handled on the UI thread, so the result
                                    // handling is posted there.
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            progressDialog.cancel();
                                            // True only for the text "true", ignoring case;
                                            // "false", an exception message or "Exception" all
                                            // take the error branch.
                                            if (Boolean.parseBoolean(result)) {
                                                AlertDialog.Builder builder;
                                                builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog));
                                                builder.setIcon(R.drawable.success);
                                                builder.setTitle("Success ");
                                                builder.setMessage("Reported Successfully")
                                                        .setCancelable(false)
                                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog,
                                                                                int id) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                AlertDialog alert = builder.create();
                                                alert.show();
                                            } else {
                                                AlertDialog.Builder builder;
                                                builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog));
                                                builder.setIcon(R.drawable.error);
                                                builder.setTitle("Error ");
                                                builder.setMessage("Failed to report, try again")
                                                        .setCancelable(false)
                                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog,
                                                                                int id) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                AlertDialog alert = builder.create();
                                                alert.show();
                                            }

                                        }
                                    });
                                }
                            }
                        }.start();
                    } else {
                        Toast toast = Toast.makeText(context, "No network available", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
        });
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Writes day, English month name and year followed by a trailing space, which the submit
     * handler relies on when it appends the time text.
     */
    private void updateDisplay() {
        mDateDisplay.setText(
                (new StringBuilder().append(mDay).append(" ").append(monthname).append(" ").append(mYear)
                ).append(" "));
    }
    /**
     * Stores the picked date and recomputes monthname before redrawing, so the text stays in the
     * English form the submit parser expects.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    monthname = getMonthForInt(mMonth);
                    mDay = dayOfMonth;
                    updateDisplay();
                }
            };

    /**
     * Prints hour and minute two digits wide, then AM or PM, giving the hh:mm aaa part of the
     * submit pattern.
     */
    private void uptimeDisplay() {
        mTimeDisplay.setText(
                new StringBuilder()
                        .append(pad(mHour)).append(":")
                        .append(pad(mMinute)).append(" ").append(am_pm));
    }

    /**
     * Adds a leading zero below 10: 5 becomes "05", while 12 stays "12".
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
                    // Converts 24-hour to 12-hour. 13 gives 1 PM, 0 gives 12 AM and 12 gives 12 PM.
                    mHour = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
                    mMinute = minutes;
                    // Hours 0 to 11 are AM and 12 to 23 are PM.
                    am_pm = (hourOfDay >= 0 && hourOfDay < 12) ? "AM" : "PM";
                    uptimeDisplay();
                }
            };

    /**
     * Inflates the shared menu and hides the search, add, refresh, notification and stop items on
     * this screen; the search view still gets its hint, hint colour and listener.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu, menu);

        MenuItem itemSearch = menu.findItem(R.id.menu_search);
        itemSearch.setVisible(false);

        SearchView mSearchView = (SearchView) itemSearch.getActionView();
        mSearchView.setQueryHint(getString(R.string.search));
        EditText searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.nliveo_white));

        mSearchView.setOnQueryTextListener(onQuerySearchView);

        MenuItem add = menu.findItem(R.id.menu_add);
        add.setVisible(false);

        MenuItem refresh = menu.findItem(R.id.menu_refresh);
        refresh.setVisible(false);

        MenuItem itemNotification = menu.findItem(R.id.menu_notification);
        itemNotification.setVisible(false);

        MenuItem stop = menu.findItem(R.id.menu_stop);
        stop.setVisible(false);

        // Search mode starts off each time the menu is built; onOptionsItemSelected turns it on.
        mSearchCheck = false;
    }

    /**
     * Both callbacks return false, leaving the SearchView to its default handling.
     */
    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {

            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            if (mSearchCheck) {

            }
            return false;
        }
    };

    /**
     * Returns true for every item, so any selection counts as handled here; only the search item
     * changes state and shows a toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            mSearchCheck = true;
            Toast.makeText(activity, R.string.search, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the shared static references each time the fragment returns to the front.
        activity = getActivity();
        context = getContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the references only while the fragment is not yet added; the context comes from
        // the argument, not from getContext.
        if (!isAdded()) {
            activity = getActivity();
            Accident_Spot.context = context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Takes a 0-based month index and returns its English name, as the submit check parses it;
     * anything outside 0–11 returns "wrong".
     */
    String getMonthForInt(int num) {
        String month = "wrong";
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
        String[] months = dfs.getMonths();
        if (num >= 0 && num <= 11) {
            month = months[num];
        }
        return month;
    }

    /**
     * True only when there is an active network and it reports connected; uses the static
     * activity, so that must be set first.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Sends a ReportAccident call and returns the response as text; on a transport or parse error
     * it returns the exception's text instead, which the caller treats as failure. It blocks on
     * the network, so it runs on the worker thread.
     */
    public String InsertAccident(String host, String vehicle, String date) {

        String WSDL_TARGET_METHOD = "ReportAccident";
        // host is used as a plain prefix, so it must already end with the path separator before
        // the service file name.
        String URL = host + "TelnenexWebService.asmx";

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
                WSDL_TARGET_METHOD);

        PropertyInfo pi = new PropertyInfo();
        pi.setName("vehicleid");
        pi.setValue(vehicle);
        pi.setType(String.class);
        request.addProperty(pi);

        PropertyInfo pi12 = new PropertyInfo();
        pi12.setName("datetime");
        pi12.setValue(date);
        pi12.setType(String.class);
        request.addProperty(pi12);

        PropertyInfo pi123 = new PropertyInfo();
        pi123.setName("username");
        pi123.setValue(MainActivity.account);
        pi123.setType(String.class);
        request.addProperty(pi123);


        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // Switches ksoap2 to the .NET-style encoding that the .asmx endpoint uses.
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        Object response;

        try {

            // The SOAP action is the namespace joined directly to the method name.
            androidHttpTransport.call(
                    WSDL_TARGET_NAMESPACE + WSDL_TARGET_METHOD, soapEnvelope);
            response = soapEnvelope.getResponse();

        } catch (Exception e) {
            // The exception text replaces the response, so the method still returns a non-null
            // string.
            response = e.toString();
        }
        // Signals the waiting worker loop; this line is reached after both a normal response and a
        // caught failure.
        executed = true;
        return response.toString();
    }

}
