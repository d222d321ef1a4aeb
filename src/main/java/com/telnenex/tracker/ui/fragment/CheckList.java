/*
 * Form for starting a vehicle checklist: the user picks a vehicle from Landing.titles, a product
 * type and a check type. On submit, the vehicle is checked against Landing.result before the
 * checklist activity is opened. The two radio groups write their choice into the public static
 * strType and chkType, which keep their values after this fragment is gone. If Landing.titles is
 * null, the form is skipped and MainActivity is started instead. Submitting also needs a network
 * connection; otherwise an alert is shown.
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
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.telnenex.tracker.R;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.activity.UnCaughtException;

import java.util.Arrays;
import java.util.regex.Pattern;

public class CheckList extends Fragment {

    /**
     * Taken from the fragment in onCreateView and used for toasts, dialogs, intents and the
     * network check.
     */
    Context context;
    Activity activity;
    public static AutoCompleteTextView vehicleid;
    RadioGroup type;
    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
    /**
     * Static, so the last choice stays set across instances of this fragment and can be read by
     * other classes.
     */
    public static String strType = "Bulk LPG";
    public static String chkType = "Safe To Dispatch";

    public static CheckList newInstance(String text) {
        CheckList f = new CheckList();
        Bundle b = new Bundle();
        b.putString(TEXT_FRAGMENT, text);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.checklist_input, container, false);
        if (isAdded()) {
            activity = getActivity();
            context = getContext();
        }

        // Replaces the process-wide default handler for uncaught exceptions on every thread, each
        // time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException
                (context, activity));

        vehicleid = (AutoCompleteTextView) view.findViewById(R.id.vehicle);
        type = (RadioGroup) view.findViewById(R.id.radioType);

        // Without vehicle data this screen starts MainActivity instead, and the view is returned
        // without any listeners attached.
        if (null == Landing.titles) {
            Intent in = new Intent(context, MainActivity.class);
            startActivity(in);
            return view;
        }

        if (Landing.titles.length > 1) {
            // Skips the first title: with three titles only the second and third are offered, and
            // a single title gives no suggestions.
            String[] items = Arrays.copyOfRange(Landing.titles, 1, Landing.titles.length);
            ArrayAdapter<String> adapter = new ArrayAdapter<>
                    (context, android.R.layout.simple_list_item_1, items);
            vehicleid.setAdapter(adapter);
        }

        vehicleid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the suggestion list on a tap, without any typing.
                vehicleid.showDropDown();
            }
        });

        final RadioGroup types = (RadioGroup) view.findViewById(R.id.radioType);
        final RadioButton cylinder = (RadioButton) view.findViewById(R.id.radioBulk);
        final RadioButton packed = (RadioButton) view.findViewById(R.id.radioPacked);

        types.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Reads the buttons rather than checkedId; if neither is checked, strType keeps
                // its previous value.
                if (cylinder.isChecked()) {
                    strType = "Bulk LPG";
                } else if (packed.isChecked()) {
                    strType = "Packed LPG";
                }
            }
        });

        final RadioGroup checkType = (RadioGroup) view.findViewById(R.id.chkType);
        final RadioButton safeToDispatch = (RadioButton) view.findViewById(R.id.radioSTD);
        final RadioButton spotCheck = (RadioButton) view.findViewById(R.id.radioSC);

        checkType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (safeToDispatch.isChecked()) {
                    chkType = "Safe To Dispatch";
                } else if (spotCheck.isChecked()) {
                    chkType = "Spot Check";
                }
            }
        });

        Button checkList = (Button) view.findViewById(R.id.btn);
        checkList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vehicleid.getText().length() == 0) {
                    Toast toast = Toast.makeText(context, "Please select vehicleid", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (!Landing.result.contains(vehicleid.getText())) {
                    Toast toast = Toast.makeText(context, "Invalid vehicleid, please select proper vehicle", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // the vehicle id must appear in the result enclosed in double quotes
                    String[] urlFormat = Landing.result.split(Pattern.quote(vehicleid.getText().toString()), -1);
                    // split cuts at every match of the id as plain text, keeping empty parts at
                    // either end. Only the text around the first match is checked here. For
                    // ["x","AB12","y"] and id AB12 the parts are [..."] and [",...], so both
                    // characters are quotes. An id that is part of a longer one, such as AB1, or
                    // that starts or ends the result, fails this test.
                    String first_char = urlFormat[0].isEmpty() ? "" : urlFormat[0].substring(urlFormat[0].length() - 1);
                    // The contains check above guarantees at least one match, so split returns at
                    // least two parts and urlFormat[1] exists.
                    String last_char = urlFormat[1].isEmpty() ? "" : urlFormat[1].substring(0, 1);
                    // 34 is the double quote character; an empty side gives -1 and fails.
                    if (first_char.indexOf(34) != -1 && last_char.indexOf(34) != -1) {
                        if (isNetworkAvailable()) {
                            // Opens the checklist activity of the same name in the activity
                            // package; the chosen values are left in the static fields.
                            Intent in = new Intent(context, com.telnenex.tracker.ui.activity.CheckList.class);
                            startActivity(in);
                        } else {
                            AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog));
                            builder.setIcon(R.drawable.error);
                            builder.setTitle("Alert ");
                            builder.setMessage("No internet connection")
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
                    } else {
                        Toast toast = Toast.makeText(context, "Invalid vehicleid, please select proper vehicle", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
        });

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Keeps this fragment instance when the activity is recreated, so its fields survive a
        // rotation.
        setRetainInstance(true);
        return view;
    }

    /**
     * Returns false only when no connected active network is found; if any step throws,
     * isConnected is still true and the method returns true.
     */
    private boolean isNetworkAvailable() {
        boolean isConnected = true;
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return isConnected;
            }
            isConnected = false;
        } catch (Exception e) {
        }
        return isConnected;
    }

}
