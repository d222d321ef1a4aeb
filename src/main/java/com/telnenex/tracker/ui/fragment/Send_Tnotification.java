/*
 * Lets the user pick transporters from a multi-select list and send them a notification with a
 * subject and a message through an InsertTransporterNotification SOAP call. The list is built in
 * onCreateView from the JSON text that GetTransporters stored in the static result field, so that
 * call has to finish before the view is created if the list is to have entries. The send button
 * checks the inputs, shows a loading dialog that cannot be cancelled, and runs InserNotification
 * on a worker thread. A positive integer reply shows a success alert and clears the fields; any
 * other reply shows an error alert. The list, input fields, result text and executed flag are all
 * static, so every instance shares them.
 */
package com.telnenex.tracker.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telnenex.tracker.R;
import com.telnenex.tracker.ui.activity.MainActivity;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Send_Tnotification extends Fragment {
    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
    /**
     * Entries for the multi-select spinner; static, so all instances share it, and onCreateView
     * rebuilds it each time it runs.
     */
    public static List<String> items = new ArrayList<String>();
    /**
     * Static references to the input fields of the latest view; each onCreateView replaces them,
     * and InserNotification reads them from the worker thread.
     */
    public static EditText subject, message;
    /**
     * Reply text of GetTransporters, expected to be a JSON array of objects with a Login key;
     * inside the worker, a local variable of the same name holds the send reply instead.
     */
    public static String result;
    /**
     * Set to false by the worker before a send, and to true by GetTransporters and
     * InserNotification when their call ends; the worker loops until it is true.
     */
    public static boolean executed;
    /**
     * Selection text captured on each click and sent as the transporters parameter.
     */
    String transporter;
    /**
     * Stores param1 in the argument Bundle under TEXT_FRAGMENT, so the value survives the
     * framework rebuilding the fragment.
     */
    public static Send_Tnotification newInstance(String param1) {
        Send_Tnotification fragment = new Send_Tnotification();
        Bundle args = new Bundle();
        args.putString(TEXT_FRAGMENT, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.send_transporter_notification, container, false);
        // Cleared first because the list is static, so entries from an earlier view do not pile
        // up; "select all" then sits at index 0, ahead of every login.
        items.clear();
        items.add("select all");
        try {
            // If result does not parse as a JSON array, the outer catch leaves only "select all"
            // in the list and no message is shown.
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i <= jsonArray.length(); i++) {

                try {
                    // An element that is not an object, or has no Login string, throws here; the
                    // inner catch skips it and the loop moves on to the next index.
                    JSONObject object = jsonArray.getJSONObject(i);
                    String lg = object.getString("Login");
                    // Logins shorter than three characters after trimming are left out, and kept
                    // logins are added untrimmed: "ab " trims to length 2 and is dropped, while "
                    // abc" is added as " abc".
                    if (lg.trim().length() > 2) {
                        items.add(lg);
                    }

                } catch (JSONException e) {

                }
            }
        } catch (JSONException e) {

        }

        final MultiSelectSpinner mySpin;


        // toArray() with no argument returns Object[], so the list is copied into a String[] of
        // the same length.
        String[] myStringArray = Arrays.copyOf(items.toArray(), items.size(), String[].class);
        mySpin = (MultiSelectSpinner) rootview.findViewById(R.id.multi_spinner);
        mySpin.setItems(myStringArray);

        subject = (EditText) rootview.findViewById(R.id.Subject);
        message = (EditText) rootview.findViewById(R.id.Message);



        Button btn = (Button) rootview.findViewById(R.id.btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // An empty string from buildSelectedItemString counts as no transporter chosen and
                // stops the send with a toast; any other text stays in transporter for
                // InserNotification.
                transporter = mySpin.buildSelectedItemString();
                if (transporter.length() == 0) {
                    Toast.makeText(getContext(), "Please select transporter", Toast.LENGTH_SHORT).show();
                } else if (subject.getText().length() == 0) {
                    Toast.makeText(getContext(), "Please enter subject", Toast.LENGTH_SHORT).show();

                } else if (message.getText().length() == 0) {

                    Toast.makeText(getContext(), "Please enter message", Toast.LENGTH_SHORT).show();


                } else {


                    // Kept for the worker, which reports to this activity even after the user leaves
                    // the screen.
                    final Activity activity = getActivity();
                    // Not cancellable, so the loading dialog stays until the worker's finally
                    // block dismisses it.
                    final android.app.AlertDialog dialog = new SpotsDialog(activity, R.style.Custom);
                    dialog.setCancelable(false);
                    dialog.setMessage("Loading ...                 ");

                    // this function will be show the loading
                    dialog.show();

                    // Runs the blocking SOAP call off the UI thread. The 100 ms sleep and the c ==
                    // 100 test mean the request goes out only on the first pass, and
                    // InserNotification then sets executed to end the loop.
                    Thread timer = new Thread() {
                        public void run() {

                            try {
                                // Reset because an earlier call, including GetTransporters, may
                                // have left the flag true, which would skip the loop entirely.
                                executed = false;
                                int c = 0;
                                while (!executed) {
                                    sleep(100);
                                    c += 100;

                                    if (c == 100) {
                                        // InserNotification appends "TelnenexWebService.asmx"
                                        // without adding a separator, so any slash before it has
                                        // to come from MainActivity.domain.
                                        final String result = InserNotification(MainActivity.domain);

                                        int r;
                                        try {
                                            // An exception's text returned by InserNotification
                                            // fails parsing and becomes r = 0, so transport
                                            // failures also end in the error alert.
                                            r = Integer.parseInt(result);
                                        } catch (NumberFormatException e) {
                                            // a non-numeric reply counts as a failure
                                            r = 0;
                                        }

                                        // Only a reply above zero counts as sent: "3" shows
                                        // success, while "0" or "-1" shows the error alert.
                                        if (r > 0) {

                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {

                                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                                            new ContextThemeWrapper(activity,
                                                                    android.R.style.Theme_Holo_Light_Dialog));

                                                    builder.setIcon(R.drawable.success);
                                                    builder.setTitle("Success ");
                                                    builder.setMessage("Sent Successfully")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                    dialog.cancel();

                                                                }
                                                            });


                                                    AlertDialog ad = builder.create();

                                                    ad.show();

                                                    // Both fields are cleared only after a positive
                                                    // reply; the transporter selection is left as it
                                                    // was.
                                                    message.setText("");
                                                    subject.setText("");

                                                }
                                            });


                                        } else {


                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {

                                                    // Built with the activity directly, without the Holo
                                                    // theme wrapper used for the success alert, so the
                                                    // two alerts can look different.
                                                    AlertDialog.Builder al = new AlertDialog.Builder(activity);
                                                    al.setIcon(R.drawable.error);
                                                    al.setTitle("Error ");
                                                    al.setMessage("Failed to send" + " try again")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                    dialog.cancel();

                                                                }
                                                            });
                                                    AlertDialog ad = al.create();
                                                    ad.show();

                                                }
                                            });

                                        }

                                    }

                                }
                            } catch (InterruptedException e) {
                                // The catch sits outside the loop, so an interrupted sleep has
                                // already left the loop and the request may not have been sent.
                                executed = true;


                            } finally {
                                // Runs on every exit from the worker, so the loading dialog is
                                // removed whatever the outcome.
                                dialog.dismiss();

                            }
                        }

                    };

                    // start returns at once; the click handler ends while the request is still in
                    // progress.
                    timer.start();


                }


            }
        });


        // Replaces the layout parameters from inflation with MATCH_PARENT for both width and
        // height.
        rootview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return rootview;
    }

    /**
     * The framework calls this no-argument constructor when it restores the fragment, so any input
     * must travel in the Bundle set by newInstance.
     */
    public Send_Tnotification() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        // Inflates the shared menu resource and then hides its items, so no toolbar actions appear
        // on this screen.
        menuInflater.inflate(R.menu.menu, menu);

        final MenuItem item = menu.findItem(R.id.menu_search);

        // The search item is hidden, but its SearchView still gets a query hint and a white hint
        // colour.
        item.setVisible(false);
        final SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getString(R.string.search));
        EditText searchEditText = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.nliveo_white));


        // hide the toolbar buttons like refresh add stop notification
        menu.findItem(R.id.menu_add).setVisible(false);
        menu.findItem(R.id.menu_refresh).setVisible(false);
        menu.findItem(R.id.menu_notification).setVisible(false);
        menu.findItem(R.id.menu_stop).setVisible(false);


    }


    /**
     * Namespace of the request element; each SOAP_ACTION below is this namespace followed by the
     * method name.
     */
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

    /**
     * Makes one GetTransporterData call for the given session and waits for the reply, so it must
     * run off the UI thread. It stores the reply text, or the exception's text on failure, in the
     * static result field instead of returning it, and it sets executed. onCreateView sees the
     * data only if this call has run first.
     */
    public void GetTransporters(String domin, String sessionId) {
        // handle domin
        domin = domin + "TelnenexWebService.asmx";


        // create new soap object with specified namespace and method name
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, "GetTransporterData");

        // sessionid
        PropertyInfo sProp = new PropertyInfo();
        // The parameter is sent under the lower-case name sessionid.
        sProp.setName("sessionid");
        sProp.setValue(sessionId);
        sProp.setType(String.class);
        request.addProperty(sProp);


        // SOAP 1.1 envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // the service is a .NET web service
        envelope.dotNet = true;

        // Set output SOAP object
        envelope.setOutputSoapObject(request);

        String SOAP_ACTION = "http://tempuri.org/GetTransporterData";


        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(domin);
        Object result;
        try {
            // Invoke web service
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // Get the response
            result = envelope.getResponse();

        } catch (Exception e) {
            result = e.toString();
        }
        executed = true;
        // Qualified with the class name because the local variable result hides the static field
        // here.
        Send_Tnotification.result = result.toString();
    }

    /**
     * Sends one InsertTransporterNotification request and waits for the reply, so it must run off
     * the UI thread. It returns the reply as text, or the exception's toString on failure, and
     * sets executed in both cases.
     */
    public String InserNotification(String domin) {
        // handle domin
        domin = domin + "TelnenexWebService.asmx";


        // create new soap object with specified namespace and method name
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, "InsertTransporterNotification");

        // transporters
        PropertyInfo ltProp = new PropertyInfo();
        ltProp.setName("transporters");
        // Sends the selection text from the last click as a single string, not as a list.
        ltProp.setValue(transporter);
        ltProp.setType(String.class);
        request.addProperty(ltProp);

        // subject
        PropertyInfo sProp = new PropertyInfo();
        sProp.setName("subject");
        // Reads the static subject field from the worker thread at send time.
        sProp.setValue(subject.getText().toString());
        sProp.setType(String.class);
        request.addProperty(sProp);

        // message
        PropertyInfo mProp = new PropertyInfo();
        // The message text is sent under the parameter name detail.
        mProp.setName("detail");
        mProp.setValue(message.getText().toString());
        mProp.setType(String.class);
        request.addProperty(mProp);

        // priority
        PropertyInfo pProp = new PropertyInfo();
        pProp.setName("priority");
        // Priority is fixed at 1 and typed as Integer, unlike the string parameters above.
        pProp.setValue(1);
        pProp.setType(Integer.class);
        request.addProperty(pProp);


        // SOAP 1.1 envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // the service is a .NET web service
        envelope.dotNet = true;

        // Set output SOAP object
        envelope.setOutputSoapObject(request);

        String SOAP_ACTION = "http://tempuri.org/InsertTransporterNotification";


        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(domin);
        Object result;
        try {
            // Invoke web service
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // Get the response
            result = envelope.getResponse();

        } catch (Exception e) {
            // Any exception from the call or getResponse is turned into text, so failure shows up
            // as a non-numeric return value.
            result = e.toString();
        }
        // Placed after the try, so the flag is set on both the success and the failure path.
        executed = true;
        // For a simple reply, this is the returned value as text, which the worker parses as an
        // integer.
        return result.toString();
    }
}
