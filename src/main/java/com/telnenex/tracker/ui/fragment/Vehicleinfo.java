/*
 * Shows a list of tracked vehicles and a notification badge in the options menu. Vehicle JSON is
 * parsed into six static parallel lists, with one entry for each match between a Landing.items
 * entry and a VehicleID. Those lists are turned into VehicleRowItem rows for VehicleListAdapter
 * and then cleared; onCreateView parses the static dataSet and refreshlist parses a string passed
 * to it. The badge is driven by a Timer whose task, built by refreshbadge, copies
 * AlarmReceiver.count and redraws the badge on the UI thread once the options menu has been stored
 * in menu1. The timer is created in onCreateView and cancelled in onDestroyView.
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
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenex.tracker.R;
import com.telnenex.tracker.adapter.AlarmReceiver;
import com.telnenex.tracker.ui.activity.Notification;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Vehicleinfo extends Fragment {

    /**
     * Set in onCreateView and onResume and used for dialogs, the connectivity check and
     * runOnUiThread; the timer task does nothing while it is null.
     */
    Activity activity;
    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
    /**
     * The rows the list shows; refreshlist clears and refills this same list instance instead of
     * making a new one.
     */
    VehicleListAdapter adapter;
    ListView listView;
    List<VehicleRowItem> rowItems;
    /**
     * Scratch lists kept in step, so index j in each of the six describes the same matched
     * vehicle. Being static, they are shared by every instance of this fragment, and each parse
     * pass empties them once its rows are built.
     */
    public static List<String> vehicles = new ArrayList<String>();
    public static List<String> infos = new ArrayList<String>();
    public static List<String> speeds = new ArrayList<String>();
    public static List<String> locations = new ArrayList<String>();
    public static List<String> status = new ArrayList<String>();
    public static List<String> time = new ArrayList<String>();
    /**
     * Takes Landing.result's value when this class is first initialized, so a later change to
     * Landing.result is not seen here unless this field is set again.
     */
    public static String dataSet = Landing.result;
    /**
     * Read by setUserVisibleHint as a request to rebuild the view; onCreateView clears it because
     * a freshly built view already holds current rows.
     */
    public static boolean allowRefresh = false;
    /**
     * Stored by onCreateOptionsMenu; until then the timer task skips every tick.
     */
    Menu menu1;
    Timer timer;
    /**
     * Replaced on each refreshbadge call, because a TimerTask can be scheduled only once.
     */
    TimerTask timerTask;
    RelativeLayout notificationCount1;
    TextView notification_text;

    TextView textCartItemCount;
    /**
     * Last value copied from AlarmReceiver.count; zero hides the badge.
     */
    int mCartItemCount = 0;
    /**
     * Kept so refreshlist can find the list view later; it is null until onCreateView has run.
     */
    View root;


    /**
     * Puts text in the arguments bundle under TEXT_FRAGMENT and returns the new fragment.
     */
    public static Vehicleinfo newInstance(String text) {

        Vehicleinfo f = new Vehicleinfo();
        Bundle b = new Bundle();
        b.putString(TEXT_FRAGMENT, text);

        f.setArguments(b);

        return f;
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.vehicleinfo, container, false);
        root = rootView;
        notificationCount1 = (RelativeLayout) rootView.findViewById(R.id.badge_layout);
        rowItems = new ArrayList<VehicleRowItem>();
        // A JSON error ends parsing early. Rows matched before the error are still shown, and an
        // unparsable dataSet gives an empty list.
        try {
            JSONArray jsonarray = new JSONArray(dataSet);
            // Rows follow the order of Landing.items, not the JSON order. Each item is tested
            // against every object by prefix: item "AB12 van" matches VehicleID "AB12", and it
            // would match an ID "AB1" too, which gives two rows.
            for (int j = 0; j < Landing.items.size(); j++) {
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    // getString throws when an object has no VehicleID, which stops the whole
                    // pass.
                    String name = jsonobject.getString("VehicleID");
                    // Only VehicleID is required. A later key that is missing reads as empty, so
                    // each match adds to all six lists.
                    if (Landing.items.get(j).startsWith(name)) {
                        String vehicleid = jsonobject.getString("VehicleID");
                        vehicles.add(vehicleid);
                        String vehicleinfo = jsonobject.optString("VehicleInfo");
                        infos.add(vehicleinfo);
                        String speed = jsonobject.optString("Speed");
                        speeds.add(speed);
                        String location = jsonobject.optString("Location");
                        locations.add(location);
                        String datetime = jsonobject.optString("DateTime");
                        String timeofupdate = jsonobject.optString("Time");
                        // With both keys missing this is a single space.
                        String lasttime = datetime + " " + timeofupdate;
                        time.add(lasttime);
                        String stat = jsonobject.optString("remarks");
                        // Codes are matched by prefix in this order, so "VH12" becomes "Vehicle
                        // Halted"; an unknown or empty remark is shown as it is.
                        if (stat.startsWith("VM")) {
                            status.add("Vehicle Moving");
                        } else if (stat.startsWith("VH")) {
                            status.add("Vehicle Halted");
                        } else if (stat.startsWith("VI")) {
                            status.add("Vehicle Ideling");
                        } else if (stat.startsWith("NR")) {
                            status.add("Not Reachable");
                        } else if (stat.startsWith("OS")) {
                            status.add("Over Speed");
                        } else if (stat.startsWith("GNA")) {
                            status.add("GPS Not Active");
                        } else if (stat.startsWith("PBP")) {
                            status.add("Panic Button Pressed");
                        } else if (stat.startsWith("VO")) {
                            status.add("Vehicle ON");
                        } else if (stat.startsWith("VF")) {
                            status.add("Vehicle OFF");
                        } else {
                            status.add(stat);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // The lists grow together, so vehicles.size() bounds the index for all six.
        for (int j = 0; j < vehicles.size(); j++) {
            String vname = vehicles.get(j);
            String vinfo = infos.get(j);
            String speed = speeds.get(j);
            String loc = locations.get(j);
            String stat = status.get(j);
            String last = time.get(j);

            VehicleRowItem line_v = new VehicleRowItem(
                    vname,
                    "VehicleInfo : " + vinfo,
                    "Speed : " + speed,
                    "Location : " + loc,
                    "Status : " + stat,
                    "Last Update : " + last
            );
            rowItems.add(line_v);
        }
        // The lists are only ever added to, so without clearing them the next pass would show
        // these rows again in front of its own.
        vehicles.clear();
        infos.clear();
        speeds.clear();
        locations.clear();
        status.clear();
        time.clear();

        listView = (ListView) rootView.findViewById(R.id.list);
        adapter = new VehicleListAdapter(getContext(), R.layout.vehiclelist, rowItems);
        listView.setAdapter(adapter);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // refreshbadge has to run before schedule, because it builds the task that schedule takes:
        // the first tick comes 15000 ms from now and the next ones every 60000 ms.
        timer = new Timer();
        refreshbadge();
        timer.schedule(timerTask, 15000, 1 * 60 * 1000);
        allowRefresh = false;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = getActivity();
        // Recreating the menu runs onCreateOptionsMenu and onPrepareOptionsMenu again, which
        // rebind the badge view.
        activity.invalidateOptionsMenu();
        // A new task is built because the earlier one is already scheduled. It is added to the
        // timer from onCreateView, next to any task that timer already runs.
        if (timer != null) {
            refreshbadge();
            timer.schedule(timerTask, 15000, 1 * 60 * 1000);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view's badge timer ends with it; the next view makes its own.
        timer.cancel();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the fragment's options menu callbacks are not invoked.
        setHasOptionsMenu(true);
    }

    /**
     * Rebuilding runs at most once per request because the flag is cleared before detach/attach
     * re-runs onCreateView. A pager may call this before the fragment is added; the request then
     * waits for a later call.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (allowRefresh && isAdded()) {
            allowRefresh = false;
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu1) {
        // Runs each time the menu is prepared. It rebinds the badge view and its tap handler,
        // because a custom action view does not pass its own taps to onOptionsItemSelected.
        final MenuItem notification = menu1.findItem(R.id.menu_notification);
        View actionView = MenuItemCompat.getActionView(notification);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        setupBadge();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onOptionsItemSelected(notification);
            }
        });

        super.onPrepareOptionsMenu(menu1);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu1, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu1, inflater);
        inflater.inflate(R.menu.menu, menu1);

        MenuItem search = menu1.findItem(R.id.menu_search);
        MenuItem add = menu1.findItem(R.id.menu_add);
        MenuItem stop = menu1.findItem(R.id.menu_stop);
        MenuItem notification = menu1.findItem(R.id.menu_notification);
        // All four items are hidden, but the notification action view is still looked up so the
        // badge and the timer task have a view to update.
        search.setVisible(false);
        add.setVisible(false);
        stop.setVisible(false);
        notification.setVisible(false);
        // The timer task finds the badge through this stored menu.
        this.menu1 = menu1;
        final MenuItem notification1 = menu1.findItem(R.id.menu_notification);
        View actionView = MenuItemCompat.getActionView(notification1);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        setupBadge();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onOptionsItemSelected(notification1);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The method returns true for every item, so any selection ends here; only the
        // notification item has an effect.
        if (item.getItemId() == R.id.menu_notification) {
            // The notification screen opens only when connected; otherwise a dialog that cannot be
            // cancelled by tapping outside it is shown, and its Ok button closes it.
            if (isNetworkAvailable()) {
                startActivity(new Intent(getContext(), Notification.class));
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setIcon(R.drawable.error);
                builder.setTitle("Alert ");
                builder.setMessage("No internet connection")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.show();
            }

        }
        return true;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, which counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Only builds the task and stores it in timerTask; the caller schedules it.
     */
    public void refreshbadge() {

        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Ticks are skipped until the options menu exists and an activity is held.
                    if (menu1 != null) {
                        if (activity != null) {
                            mCartItemCount = AlarmReceiver.count;
                            final MenuItem notification = menu1.findItem(R.id.menu_notification);
                            View actionView = MenuItemCompat.getActionView(notification);
                            textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
                            // The timer runs off the main thread, where views may not be changed.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    setupBadge();
                                }
                            });
                            actionView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onOptionsItemSelected(notification);
                                }
                            });
                        }
                    }
                } catch (Exception ex) {

                }

            }
        };

    }

    /**
     * Parses result the same way onCreateView parses dataSet and rebinds the list. It uses root,
     * so it needs onCreateView to have run on this instance. A pass running at the same time on
     * another thread would mix its entries into the same static lists.
     */
    public void refreshlist(Context context, String result) {
        try {
            JSONArray jsonarray = new JSONArray(result);
            for (int j = 0; j < Landing.items.size(); j++) {
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    String name = jsonobject.getString("VehicleID");
                    if (Landing.items.get(j).startsWith(name)) {
                        String vehicleid = jsonobject.getString("VehicleID");
                        vehicles.add(vehicleid);
                        String vehicleinfo = jsonobject.optString("VehicleInfo");
                        infos.add(vehicleinfo);
                        String speed = jsonobject.optString("Speed");
                        speeds.add(speed);
                        String location = jsonobject.optString("Location");
                        locations.add(location);
                        String datetime = jsonobject.optString("DateTime");
                        String timeofupdate = jsonobject.optString("Time");
                        String lasttime = datetime + " " + timeofupdate;
                        time.add(lasttime);
                        String stat = jsonobject.optString("remarks");
                        if (stat.startsWith("VM")) {
                            status.add("Vehicle Moving");
                        } else if (stat.startsWith("VH")) {
                            status.add("Vehicle Halted");
                        } else if (stat.startsWith("VI")) {
                            status.add("Vehicle Ideling");
                        } else if (stat.startsWith("NR")) {
                            status.add("Not Reachable");
                        } else if (stat.startsWith("OS")) {
                            status.add("Over Speed");
                        } else if (stat.startsWith("GNA")) {
                            status.add("GPS Not Active");
                        } else if (stat.startsWith("PBP")) {
                            status.add("Panic Button Pressed");
                        } else if (stat.startsWith("VO")) {
                            status.add("Vehicle ON");
                        } else if (stat.startsWith("VF")) {
                            status.add("Vehicle OFF");
                        } else {
                            status.add(stat);
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
        if (vehicles != null) {
            // Only a fragment whose view was never built can reach this with rowItems still null.
            if (rowItems == null) {
                rowItems = new ArrayList<VehicleRowItem>();
            } else {
                rowItems.clear();
            }
            for (int j = 0; j < vehicles.size(); j++) {
                String vname = vehicles.get(j);
                String vinfo = infos.get(j);
                String speed = speeds.get(j);
                String loc = locations.get(j);
                String stat = status.get(j);
                String last = time.get(j);

                VehicleRowItem line_v = new VehicleRowItem(
                        vname,
                        "VehicleInfo : " + vinfo,
                        "Speed : " + speed,
                        "Location : " + loc,
                        "Status : " + stat,
                        "Last Update : " + last
                );
                rowItems.add(line_v);
            }
            vehicles.clear();
            infos.clear();
            speeds.clear();
            locations.clear();
            status.clear();
            time.clear();
            // A new adapter is set on the list on every call, and notifyDataSetChanged then
            // redraws it.
            adapter = new VehicleListAdapter(context, R.layout.vehiclelist, rowItems);
            listView = (ListView) root.findViewById(R.id.list);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Hides the badge at zero and otherwise shows the count capped at 99: 150 shows "99", and a
     * negative count is shown as it is. It does nothing until a badge view has been found.
     * Visibility is changed only when it differs, so a tick that changes nothing leaves the view
     * alone.
     */
    private void setupBadge() {
        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
