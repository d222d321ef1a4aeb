/*
 * Shows a dashboard of vehicle or device counts (moving, idling, halted, not reachable and total)
 * and a notification badge on the options menu. The counts sit in static fields that other classes
 * can also read. onCreateView draws whatever those fields hold. The refresh menu item starts
 * Check(item), which fetches the vehicle list over SOAP on a worker thread, tallies it with
 * cretearray and posts back to the main looper to redraw the counters. The badge number is read
 * from AlarmReceiver.count and cleared when the badge is tapped.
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
import android.support.v4.view.MenuItemCompat;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenex.tracker.Constants;
import com.telnenex.tracker.R;
import com.telnenex.tracker.adapter.AlarmReceiver;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.activity.Notification;
import com.telnenex.tracker.ui.activity.ShowPosition;
import com.telnenex.tracker.ui.activity.UnCaughtException;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/*
This class used for shows dashboard of the application based on type of user
*/
public class DashBoard extends Fragment {

    Activity activity;
    Context context;
    /**
     * Key under which newInstance stores its text argument in the fragment's Bundle.
     */
    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
    /**
     * Set by Check() to the raw dollar-separated reply, to "success" after a list fetch, or to
     * "Exception" when anything in that thread fails.
     */
    public static String vehiclesNumbers;
    View rootview1;
    /**
     * Static, so the counts outlive any one fragment instance and a new dashboard shows the last
     * tally until the next refresh. Worker threads in Check and cretearray write them.
     */
    public static int movingcount, idelingcount, haltedcount, notreachablecount,
            totalcount;
    RelativeLayout notificationCount1;
    Timer timer;
    TimerTask timerTask;
    /**
     * Kept from onCreateOptionsMenu so refreshbadge can find the notification item later; it stays
     * null until the menu is created, and refreshbadge checks for that.
     */
    Menu menu1;
    TextView textCartItemCount, txterror, notification_text;
    /**
     * Raw JSON text of the last GetVehicles reply; cretearray parses this static field, so it must
     * be assigned before cretearray is called.
     */
    public static String result;
    /**
     * Set to true in the finally block of both Check threads, so it marks that a fetch attempt
     * ended, not that it succeeded.
     */
    public static boolean executed;

    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    /**
     * Badge number; every path that calls setupBadge first copies AlarmReceiver.count into it, so
     * the starting value of 10 is never shown.
     */
    int mCartItemCount = 10;

    // newInstance constructor for creating fragment with arguments
    public static DashBoard newInstance(String text) {
        // Callers should use this factory rather than the constructor, so the text rides in the
        // arguments Bundle and is restored with the fragment.
        DashBoard fragment = new DashBoard();
        Bundle args = new Bundle();
        args.putString(TEXT_FRAGMENT, text);
        fragment.setArguments(args);
        return fragment;
    }

    // Fragment onCreateView(Called when fragment is first creating) method to
    // load dashboard from dashboard layout
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Captured for the worker threads, dialogs and network checks below; onResume captures
        // them again.
        activity = getActivity();
        context = getContext();
        // The handler becomes the process-wide default for every thread without its own handler,
        // so it is only installed when the fragment is attached to an activity.
        if (isAdded()) {
            Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
                    context, activity));
        }
        View v = inflater.inflate(R.layout.dashboard, container, false);
        notificationCount1 = (RelativeLayout) v.findViewById(R.id.badge_layout);
        // Taken from the activity so it can inflate the badge count layout on its own;
        // notification_text therefore belongs to a detached view, not to this dashboard.
        LayoutInflater mInflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ProgressBar p1, p2, p3, p4;
        p1 = (ProgressBar) v.findViewById(R.id.progressBar);
        p2 = (ProgressBar) v.findViewById(R.id.progressBar1);
        p3 = (ProgressBar) v.findViewById(R.id.progressBar3);
        p4 = (ProgressBar) v.findViewById(R.id.progressBar4);
        // Animates all four progress bars from 0 to 100 in steps of 2 every 20 ms, which is 50
        // steps or about one second.
        Thread thread = new Thread() {
            @Override
            public void run() {
                int progress = 0;
                while (progress < 100) {
                    try {
                        Thread.sleep(20);
                        progress += 2;
                        p1.setProgress(progress);
                        p2.setProgress(progress);
                        p3.setProgress(progress);
                        p4.setProgress(progress);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
        View view1 = mInflater.inflate(
                R.layout.notification_update_count_layout, null);
        notification_text = (TextView) view1.findViewById(R.id.txtcount);
        txterror = (TextView) v.findViewById(R.id.error);
        // The error label stays hidden until a refresh fails or finds no network.
        txterror.setVisibility(View.GONE);
        TextView moving = (TextView) v.findViewById(R.id.moving);
        TextView ideling = (TextView) v.findViewById(R.id.ideling);
        TextView halted = (TextView) v.findViewById(R.id.halted);
        TextView notreachable = (TextView) v.findViewById(R.id.notreachable);
        TextView total = (TextView) v.findViewById(R.id.total);
        TextView moving1 = (TextView) v.findViewById(R.id.lbl_moving);
        TextView ideling1 = (TextView) v.findViewById(R.id.lbl_idling);
        TextView halted1 = (TextView) v.findViewById(R.id.lbl_halted);
        TextView notreachable1 = (TextView) v
                .findViewById(R.id.lbl_notreachable);
        // Shows the static counts as the last tally left them; before any fetch they are 0.
        moving.setText(String.valueOf(movingcount));
        ideling.setText(String.valueOf(idelingcount));
        halted.setText(String.valueOf(haltedcount));
        notreachable.setText(String.valueOf(notreachablecount));
        total.setText("Total Vehicles :" + totalcount);
        // For anti-theft accounts the same four counters are relabelled. This matches cretearray,
        // which puts low-battery devices in the idling counter for that type.
        if (Constants.type == Constants.Type.anti_theft) {
            moving1.setText("Reporting");
            ideling1.setText("Low Battery");
            halted1.setText("Alerts");
            notreachable1.setText("Non Reporting");
            total.setText("Total Devices :" + totalcount);
        }
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Kept so the runnable posted by Check(item) can find the counter views after the fetch
        // ends.
        rootview1 = v;
        return v;
    }

    // Fragment onActivityCreated() Called when the fragment's activity has been
    // created
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu would not be called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    // Fragment onAttach(Called when a fragment is first attached to its
    // context.) when fragment added
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!isAdded()) {
            activity = getActivity();
            // Stores the context passed in, rather than reading it back from the fragment.
            this.context = context;
        }
    }

    // Fragment onResume() Called when the Fragment is visible to the user
    public void onResume() {
        super.onResume();
        activity = getActivity();
        context = getContext();
        // Forces onPrepareOptionsMenu to run again, so the badge shows the current
        // AlarmReceiver.count each time the dashboard returns.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // The notification item uses a custom action view, which takes the taps itself. The badge
        // is therefore rebound here, and its click listener calls onOptionsItemSelected directly
        // and then clears AlarmReceiver.count. For example, a count of 5 shows "5"; after a tap
        // the count is 0, and the next prepare hides the badge.
        final MenuItem menuItem = menu.findItem(R.id.menu_notification);
        View actionView = MenuItemCompat.getActionView(menuItem);
        mCartItemCount = AlarmReceiver.count;
        textCartItemCount = (TextView) actionView
                .findViewById(R.id.cart_badge);
        setupBadge();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
                AlarmReceiver.count = 0;
            }
        });
        super.onPrepareOptionsMenu(menu);
    }

    // Fragment onCreateOptionsMenu() Set the ActionBar
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu, menu);
        menu1 = menu;
        // The shared menu resource also holds search, add and stop items; this screen hides them.
        MenuItem menuItem = menu.findItem(R.id.menu_search);
        menuItem.setVisible(false);
        menuItem = menu.findItem(R.id.menu_add);
        menuItem.setVisible(false);
        menuItem = menu.findItem(R.id.menu_stop);
        menuItem.setVisible(false);
        // Same badge binding as in onPrepareOptionsMenu, done here so the badge is correct as soon
        // as the menu first appears.
        mCartItemCount = AlarmReceiver.count;
        final MenuItem menuItem1 = menu.findItem(R.id.menu_notification);
        View actionView = MenuItemCompat.getActionView(menuItem1);
        textCartItemCount = (TextView) actionView
                .findViewById(R.id.cart_badge);
        setupBadge();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem1);
                AlarmReceiver.count = 0;
            }
        });
    }

    // Fragment onOptionsItemSelected(Called when user select a item to perform
    // the end operation on application)
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every branch returns true, including ids it does not handle, so every selection is
        // reported as handled.
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_notification:
                if (isNetworkAvailable()) {
                    if (isAdded()) {
                        // The isAdded guard skips startActivity when the fragment is detached,
                        // where the call would throw IllegalStateException.
                        startActivity(new Intent(context, Notification.class));
                    }
                } else {
                    // The dialog is not cancelable, so only its Ok button closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            new ContextThemeWrapper(activity,
                                    android.R.style.Theme_Holo_Light_Dialog));
                    builder.setIcon(R.drawable.error);
                    builder.setTitle("Alert ");
                    builder.setMessage("No internet connection")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                return true;
            case R.id.menu_refresh:
                ProgressBar progressBar = new ProgressBar(context, null,
                        android.R.attr.progressBarStyleLarge);
                progressBar.setPadding(-20, 20, -20, 20);
                // The spinner replaces the refresh icon until the finally block of Check(item)
                // sets the action view back to null on the main thread, or at once when offline.
                item.setActionView(progressBar);
                if (isNetworkAvailable()) {
                    // The counters are zeroed first because cretearray only adds to them (only
                    // totalcount is set outright). Without this, refreshing twice over a list with
                    // 3 moving vehicles would show 6.
                    movingcount = idelingcount = haltedcount = notreachablecount = totalcount = 0;
                    // Reload the vehicle details and fill them into the dashboard
                    Check(item);
                } else {
                    txterror.setText("No internet connections");
                    txterror.setVisibility(View.VISIBLE);
                    // When offline, the refresh icon is restored at once because no thread will do
                    // it.
                    item.setActionView(null);
                }
                return true;
            case R.id.menu_add:
                if (isAdded()) {
                    startActivity(new Intent(context, ShowPosition.class));
                }
                return true;
            default:
                break;
        }
        return true;
    }

    /*
    // Method used to get number of vehicles by webservice and split the data
    // into the dashboard counters
    */
    public void Check() {
        // The counters are zeroed so that cretearray's increments start from a clean tally.
        movingcount = idelingcount = haltedcount = notreachablecount = totalcount = 0;
        Thread t = new Thread() {
            public void run() {
                // The loop fetches once, when i first reaches 100 after a 100 ms sleep, then sets
                // i to 600 to leave the loop. No view is updated here; only the static fields
                // change.
                int i = 0;
                try {
                    while (i < 400) {
                        sleep(100);
                        i += 100;
                        if (i == 100) {
                            if (Constants.type == Constants.Type.anti_theft) {
                                if (isNetworkAvailable()) {
                                    result = GetVehicles(MainActivity.session, MainActivity.domain);
                                    cretearray();
                                    vehiclesNumbers = "success";
                                } else {
                                    // For anti-theft accounts the full list is tallied by
                                    // cretearray. When offline, only the error label changes and
                                    // the counts stay at zero.
                                    txterror.setText("No internet connections");
                                    txterror.setVisibility(View.VISIBLE);
                                }
                            } else {
                                vehiclesNumbers = GetVehiclesNumbers(MainActivity.session,
                                        MainActivity.domain);
                                // The reply is split on a literal dollar sign (escaped because
                                // split takes a regex) into total, moving, idling, halted and not
                                // reachable, in that order. For example, "12$5$3$2$2" gives total
                                // 12, moving 5, idling 3, halted 2 and not reachable 2. Fewer than
                                // five fields or a non-numeric field throws, and the catch records
                                // "Exception".
                                String vehicleupdate[] = vehiclesNumbers
                                        .split("\\$");
                                totalcount = Integer.parseInt(vehicleupdate[0]);
                                movingcount = Integer.parseInt(vehicleupdate[1]);
                                idelingcount = Integer
                                        .parseInt(vehicleupdate[2]);
                                haltedcount = Integer.parseInt(vehicleupdate[3]);
                                notreachablecount = Integer
                                        .parseInt(vehicleupdate[4]);
                            }
                            executed = true;
                            i = 600;
                        }
                    }
                } catch (Exception e) {
                    vehiclesNumbers = "Exception";
                } finally {
                    executed = true;
                }
            }
        };
        t.start();
    }

    /*
    // Method used to get vehicles from server for refresh in dashboard to update
    // vehicle tracking status
    */
    public void Check(final MenuItem item) {
        Thread t = new Thread() {
            public void run() {
                // Unlike Check(), this loop does not jump out after the fetch. It sleeps four
                // times, about 400 ms in total, and still fetches only once, when i is 100.
                int i = 0;
                try {
                    while (i < 400) {
                        sleep(100);
                        i += 100;
                        if (i == 100) {
                            result = GetVehicles(MainActivity.session, MainActivity.domain);
                            // The raw reply is also stored in MainActivity.dashboard_result.
                            MainActivity.dashboard_result = result;
                            cretearray();
                        }
                    }
                } catch (Exception e) {
                    // Failures, including the RuntimeException that GetVehicles throws on any SOAP
                    // error, are reported on the UI thread because views may only be touched
                    // there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txterror.setText("OOPS Unable to contact server");
                            txterror.setVisibility(View.VISIBLE);
                        }
                    });

                } finally {
                    // Runs on success and on failure alike, so the spinner is always removed and
                    // the counters are redrawn with whatever cretearray reached. After a failed
                    // fetch they stay at the zeros set before Check(item) was called.
                    executed = true;
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {

                                @Override
                                public void run() {
                                    // The views are looked up again from rootview1 because this
                                    // runnable runs long after onCreateView returned.
                                    TextView moving = (TextView) rootview1
                                            .findViewById(R.id.moving);
                                    TextView ideling = (TextView) rootview1
                                            .findViewById(R.id.ideling);
                                    TextView halted = (TextView) rootview1
                                            .findViewById(R.id.halted);
                                    TextView notreachable = (TextView) rootview1
                                            .findViewById(R.id.notreachable);
                                    TextView total = (TextView) rootview1
                                            .findViewById(R.id.total);
                                    final ProgressBar p1, p2, p3, p4;
                                    p1 = (ProgressBar) rootview1
                                            .findViewById(R.id.progressBar);
                                    p2 = (ProgressBar) rootview1
                                            .findViewById(R.id.progressBar1);
                                    p3 = (ProgressBar) rootview1
                                            .findViewById(R.id.progressBar3);
                                    p4 = (ProgressBar) rootview1
                                            .findViewById(R.id.progressBar4);
                                    // Replays the same one-second progress animation that
                                    // onCreateView starts.
                                    Thread thread = new Thread() {
                                        @Override
                                        public void run() {
                                            int progress = 0;
                                            while (progress < 100) {
                                                try {
                                                    Thread.sleep(20);
                                                    progress += 2;
                                                    p1.setProgress(progress);
                                                    p2.setProgress(progress);
                                                    p3.setProgress(progress);
                                                    p4.setProgress(progress);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    };
                                    thread.start();
                                    moving.setText(String
                                            .valueOf(movingcount));
                                    ideling.setText(String
                                            .valueOf(idelingcount));
                                    halted.setText(String
                                            .valueOf(haltedcount));
                                    notreachable.setText(String
                                            .valueOf(notreachablecount));
                                    if (Constants.type == Constants.Type.anti_theft) {
                                        total.setText(String
                                                .valueOf("Total Deviecs :"
                                                        + totalcount));
                                    } else {
                                        total.setText(String
                                                .valueOf("Total Vehicles :"
                                                        + totalcount));
                                    }
                                    // Restores the normal refresh icon in place of the spinner set
                                    // in onOptionsItemSelected.
                                    item.setActionView(null);
                                }
                            });
                }
            }
        };
        t.start();
    }

    // GetVehicles Webservice for get all vehicles
    public String GetVehicles(String Session, String url) {
        // The service path is appended directly to the domain, so the session's domain string must
        // already form a valid base for it.
        String Url = url + "TelnenexWebService.asmx";
        String METHOD_NAME = "GetVehicles";
        String SOAP_ACTION = "http://tempuri.org/" + "GetVehicles";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
        PropertyInfo pi;
        pi = new PropertyInfo();
        // The session is sent as the SessionId parameter; the name must match the service's
        // parameter.
        pi.setName("SessionId");
        pi.setValue(Session);
        pi.setType(String.class);
        request.addProperty(pi);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // The ksoap2 dotNet flag makes the envelope use the parameter encoding that .NET web
        // services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // The HTTP call gives up after 60000 ms, or 60 seconds.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Url, 60000);
        Object result;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            result = envelope.getResponse();
        } catch (Exception e) {
            // Any transport or parsing failure is rethrown as a RuntimeException that carries only
            // the message text, not the original cause.
            throw new RuntimeException(e.toString());
        }
        // The reply object's string form is returned; Check(item) expects it to be a JSON array of
        // vehicles.
        return result.toString();
    }

    // GetVehiclesNumbers Webservice for get all vehicles count and its tracking status
    public String GetVehiclesNumbers(String Session, String url) {
        String Url = url + "TelnenexWebService.asmx";
        String METHOD_NAME = "GetVehiclesNumbers";
        String SOAP_ACTION = "http://tempuri.org/" + "GetVehiclesNumbers";
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
        PropertyInfo pi;
        pi = new PropertyInfo();
        // This service takes the session under the lowercase name sessionid, unlike GetVehicles.
        pi.setName("sessionid");
        pi.setValue(Session);
        pi.setType(String.class);
        request.addProperty(pi);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(Url, 60000);
        Object result;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            result = envelope.getResponse();
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return result.toString();
    }

    // cretearray to update vehicle values to dashboard
    public void cretearray() {
        JSONArray root;
        try {
            // Parses the static result field as a JSON array. totalcount is set to the number of
            // entries, and each entry is classified by the prefix of its remarks field. Entries
            // that match no prefix count only toward the total.
            root = new JSONArray(result);
            totalcount = root.length();
            for (int i = 0; i <= root.length(); i++) {
                try {
                    JSONObject obj = root.getJSONObject(i);
                    String remarks = obj.getString("remarks");
                    // For example, remarks starting with VM, OS or Reporting count as moving; VH
                    // or Theft Alert as halted; VI as idling; NR, GNA or Not Reporting as not
                    // reachable.
                    if (remarks.startsWith("VM") || remarks.startsWith("OS")
                            || remarks.startsWith("Reporting")) {
                        movingcount = movingcount + 1;
                        // Under anti_theft, entries with Battery at 30 or less also add to
                        // idelingcount, which then means low battery and can overlap other
                        // counters. For example, {"remarks":"Reporting","Battery":25} adds one to
                        // moving and one to idling. A missing Battery field throws after the first
                        // counter was raised, so only the battery check is lost.
                        if (Constants.type == Constants.Type.anti_theft) {
                            int battery = obj.getInt("Battery");
                            if (battery <= 30) {
                                idelingcount = idelingcount + 1;
                            }
                        }
                    } else if (remarks.startsWith("VH")
                            || remarks.startsWith("Theft Alert")) {
                        haltedcount = haltedcount + 1;
                        if (Constants.type == Constants.Type.anti_theft) {
                            int battery = obj.getInt("Battery");
                            if (battery <= 30) {
                                idelingcount = idelingcount + 1;
                            }
                        }
                    } else if (remarks.startsWith("VI")) {
                        idelingcount = idelingcount + 1;
                    } else if (remarks.startsWith("NR")
                            || remarks.startsWith("GNA")
                            || remarks.startsWith("Not Reporting")) {
                        notreachablecount = notreachablecount + 1;
                        if (Constants.type == Constants.Type.anti_theft) {
                            int battery = obj.getInt("Battery");
                            if (battery <= 30) {
                                idelingcount = idelingcount + 1;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // entries that cannot be read are skipped
                }
            }
        } catch (JSONException e) {
            // an unreadable response leaves the counts as they are
        }
    }

    private boolean isNetworkAvailable() {
        // The active network must exist and be connected. When the fragment is not attached, the
        // method returns true, so callers go on as if online.
        if (isAdded()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } else {
            return true;
        }
    }

    public void refreshbadge() {
        // Only builds the task; it does not schedule it here. When run, it re-reads
        // AlarmReceiver.count and rebinds the notification badge and its click handler, but only
        // once both the activity and the saved menu exist. Any exception in that work is ignored.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (activity != null && menu1 != null) {
                        mCartItemCount = AlarmReceiver.count;
                        final MenuItem menuItem1 = menu1
                                .findItem(R.id.menu_notification);
                        View actionView = MenuItemCompat
                                .getActionView(menuItem1);
                        textCartItemCount = (TextView) actionView
                                .findViewById(R.id.cart_badge);
                        setupBadge();
                        actionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onOptionsItemSelected(menuItem1);
                                AlarmReceiver.count = 0;
                            }
                        });
                    }
                } catch (Exception e) {
                    // badge refresh failures are ignored
                }
            }
        };
    }

    // setupBadge for updating notification count
    private void setupBadge() {
        // Does nothing until a badge view has been bound. A count of 0 hides the badge; any other
        // count is shown capped at 99, so a count of 150 shows "99". Visibility is changed only
        // when it differs from the current state.
        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(Math.min(
                        mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
