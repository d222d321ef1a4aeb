/*
 * Collects an issue report (a type chosen in a spinner, a summary and a description) and submits
 * it to a SOAP web service as one insertComplaint call. The send button checks the three inputs on
 * the UI thread, shows a loading dialog that cannot be cancelled, and starts a worker thread that
 * calls InserIssue. InserIssue blocks on the network, sets the shared executed flag and returns
 * the reply as text. The worker sorts that text into error or success, posts the matching alert to
 * the UI thread through runOnUiThread, and dismisses the loading dialog when it ends. The options
 * menu reuses the shared menu resource with its actions hidden.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.telnenex.tracker.Constants;
import com.telnenex.tracker.R;
import com.telnenex.tracker.ui.activity.MainActivity;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ReportIssue extends Fragment {
    public static EditText message;
    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
    /**
     * Loop guard shared by the worker thread and InserIssue: the worker resets it to false before
     * each submission, and InserIssue sets it to true once its call has returned or failed, which
     * ends the worker's polling loop.
     */
    private boolean executed = false;
    /**
     * Stores param1 in the fragment's argument Bundle under TEXT_FRAGMENT, so the value survives
     * the framework rebuilding the fragment through the empty constructor.
     */
    public static ReportIssue newInstance(String param1) {
        ReportIssue fragment = new ReportIssue();
        Bundle args = new Bundle();
        args.putString(TEXT_FRAGMENT, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.report_issue, container, false);
         final Spinner spinner = (Spinner) rootview.findViewById(R.id.type);
        //create a list of items for the spinner.
        ArrayList<String> items = new ArrayList<String>();
        // Position 0 is a prompt, not an issue type; the click handler refuses to send while it is
        // selected, so only "Hardware", "Software" or "Billing" can reach the ComponetType
        // parameter.
        items.add("Select Issue Type");
        items.add("Hardware");
        items.add("Software");
        items.add("Billing");
        //create an adapter to describe how the items are displayed, adapters are used in several places in android.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getContext(), android.R.layout.select_dialog_singlechoice, items);
        //set the spinners adapter to the previously created one.
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        // The closed spinner and its drop-down list both use the same platform single-choice row
        // layout.
        spinner.setAdapter(adapter);
        // handle of edit text `summarytext,discriptiontext
        final EditText summary = (EditText) rootview.findViewById(R.id.summarytext);
        final EditText disc = (EditText) rootview.findViewById(R.id.discriptiontext);



        Button btn = (Button) rootview.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order and stop at the first failure, each showing one short
                // toast; text made only of spaces has a nonzero length and passes.
                if (spinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(getContext(), "Please select issue type ", Toast.LENGTH_SHORT).show();
                } else if (summary.getText().length() == 0) {
                    Toast.makeText(getContext(), "Please enter summary", Toast.LENGTH_SHORT).show();

                } else if (disc.getText().length() == 0) {

                    Toast.makeText(getContext(), "Please enter Description", Toast.LENGTH_SHORT).show();


                } else {


                    // Kept for the worker, which reports to this activity even after the user leaves
                    // the screen.
                    final Activity activity = getActivity();
                    final android.app.AlertDialog dialog = new SpotsDialog(activity, R.style.Custom);
                    // Not cancellable, so the back key cannot close the loading dialog; it stays
                    // up until the worker's finally block dismisses it.
                    dialog.setCancelable(false);
                    dialog.setMessage("Loading ...                 ");

                    // this function will be show the loading
                    dialog.show();

                    // Worker that keeps the blocking SOAP call off the UI thread, where Android
                    // forbids network access. Each pass sleeps 100 ms and c counts the elapsed
                    // milliseconds, so the request goes out only on the first pass; InserIssue
                    // then sets executed and the loop stops.
                    Thread timer = new Thread() {
                        public void run() {

                            try {
                                // Reset here because an earlier submission left the flag true, and
                                // the loop would otherwise not run at all.
                                executed = false;
                                int c = 0;
                                while (!executed) {
                                    sleep(100);
                                    c += 100;

                                    // Trace: the first pass sleeps 100 ms and c becomes 100, so
                                    // the request is sent; once InserIssue returns, executed is
                                    // true and no pass with c = 200 happens.
                                    if (c == 100) {
                                        // The spinner text and both field values are read at this
                                        // point, on the worker thread after the first sleep, and
                                        // passed on as plain strings.
                                        final String result = InserIssue(spinner.getSelectedItem().toString(), summary.getText().toString(), disc.getText().toString());
                                        // A reply containing the word Exception takes this error
                                        // path, which matches the toString of a thrown exception
                                        // such as java.net.UnknownHostException. Other replies go
                                        // on to number parsing, where non-numeric text also fails.
                                        if (result.contains("Exception")) {
                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {

                                                    // Built inside runOnUiThread because dialogs must be
                                                    // shown from the UI thread; the ContextThemeWrapper
                                                    // gives the alert the Holo light dialog style.
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                                            new ContextThemeWrapper(activity,
                                                                    android.R.style.Theme_Holo_Light_Dialog));

                                                    builder.setIcon(R.drawable.error);
                                                    builder.setTitle("Error ");
                                                    // The alert cannot be cancelled, so the user has to
                                                    // press Ok. That button only closes the alert, and
                                                    // the fields keep their text for another try.
                                                    builder.setMessage("Failed to send" + " try again")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                    dialog.cancel();

                                                                }
                                                            });


                                                    AlertDialog ad = builder.create();

                                                    ad.show();

                                                }
                                            });

                                        } else {


                                            // The reply is expected to be a decimal integer. For
                                            // example, "15" gives r = 15 and the success alert,
                                            // while "0", "-1" or text such as "False" give r <= 0
                                            // and the error alert.
                                            int r;
                                            try {
                                                r = Integer.parseInt(result);
                                            } catch (NumberFormatException e) {
                                                // a non-numeric reply counts as a failure
                                                r = 0;
                                            }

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

                                                        // The text fields are cleared only after a positive
                                                        // reply; the spinner keeps its chosen issue type.
                                                        summary.setText("");
                                                        disc.setText("");

                                                    }
                                                });


                                            } else {
                                                activity.runOnUiThread(new Runnable() {
                                                    public void run() {

                                                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                                                new ContextThemeWrapper(activity,
                                                                        android.R.style.Theme_Holo_Light_Dialog));

                                                        builder.setIcon(R.drawable.error);
                                                        builder.setTitle("Error ");
                                                        builder.setMessage("Failed to send" + " try again")
                                                                .setCancelable(false)
                                                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {

                                                                        dialog.cancel();

                                                                    }
                                                                });


                                                        AlertDialog ad = builder.create();

                                                        ad.show();

                                                    }
                                                });


                                            }


                                        }

                                    }

                                }
                            } catch (InterruptedException e) {
                                // The catch sits outside the loop, so an interrupted sleep has
                                // already ended the loop, and the request may not have been sent.
                                // Setting the flag marks the attempt as finished.
                                executed = true;


                            } finally {
                                // Runs on every exit from the worker, whether the outcome is
                                // success, an error reply, an interrupt or a runtime exception, so
                                // the loading dialog is always removed.
                                dialog.dismiss();

                            }
                        }

                    };

                    // start returns at once, so the click handler finishes while the loading
                    // dialog covers the screen until the worker ends.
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
     * The framework calls this no-argument constructor when it restores the fragment, which is why
     * any input travels in the Bundle set by newInstance.
     */
    public ReportIssue() {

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

        // Inflates the shared menu resource and then hides its items, so the toolbar shows none of
        // those actions on this screen.
        menuInflater.inflate(R.menu.menu, menu);

        final MenuItem item = menu.findItem(R.id.menu_search);

        // The search item is hidden, but its SearchView still gets a query hint and a white hint
        // colour; the hint colour is set through the appcompat search_src_text view.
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
     * Namespace of the request element; SOAP_ACTION below is this namespace followed by the method
     * name.
     */
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

    /**
     * Sends one insertComplaint request and waits for the reply, so it must run off the UI thread.
     * It returns the reply as text, or the exception's toString when the call or getResponse
     * throws, and sets executed before returning in both cases.
     */
    public String InserIssue(String issueType, String summary, String Description) {

        // Fixed value sent as the host parameter on every request.
        String domin = "App";

        // create new soap object with specified namespace and method name
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, "insertComplaint");

        // userName
        PropertyInfo unProp = new PropertyInfo();
        unProp.setName("userName");
        // Read at call time from the static MainActivity.account field.
        unProp.setValue(MainActivity.account);
        unProp.setType(String.class);
        request.addProperty(unProp);

        // ComponetType
        PropertyInfo ctProp = new PropertyInfo();
        // The service matches parameters by name, so ComponetType is sent exactly as spelled; the
        // value is the spinner text, such as "Software".
        ctProp.setName("ComponetType");
        ctProp.setValue(issueType);
        ctProp.setType(String.class);
        request.addProperty(ctProp);

        // Summary
        PropertyInfo Prop = new PropertyInfo();
        Prop.setName("Summary");
        Prop.setValue(summary);
        Prop.setType(String.class);
        request.addProperty(Prop);

        // Description
        PropertyInfo pProp = new PropertyInfo();
        pProp.setName("Description");
        pProp.setValue(Description);
        pProp.setType(String.class);
        request.addProperty(pProp);

        // host
        PropertyInfo phtProp = new PropertyInfo();
        phtProp.setValue(domin);
        phtProp.setType(String.class);
        phtProp.setName("host");
        request.addProperty(phtProp);


        // SOAP 1.1 envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        // the service is a .NET web service
        envelope.dotNet = true;

        // Set output SOAP object
        envelope.setOutputSoapObject(request);

        // The SOAPAction header must name the same method as the request object, insertComplaint.
        String SOAP_ACTION = "http://tempuri.org/insertComplaint";


        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.adminpanel + "Forms/Service.asmx");
        // Declared as Object because getResponse yields the deserialized reply, while the failure
        // path stores a String; toString turns either one into text.
        Object result;
        try {
            // Invoke web service
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // Get the response
            result = envelope.getResponse();

        } catch (Exception e) {
            // Any exception from the call is folded into its text, so this method reports failure
            // through its return value instead of throwing.
            result = e.toString();
        }
        // Placed after the try, so the flag is set on both the success and the failure path.
        executed = true;
        return result.toString();
    }


}
