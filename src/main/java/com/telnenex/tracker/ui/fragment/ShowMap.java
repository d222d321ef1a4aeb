/*
 * Shows tracked vehicles on a map page loaded into a WebView from app assets, and keeps their
 * markers current on a timer. When the page finishes loading in Position mode, onPageFinished
 * parses Landing.result, matches each entry of Landing.items to a vehicle by ID prefix, and sends
 * one JavaScript call per match. It also stores the WebView in refreshwebview and the
 * comma-separated matched IDs in vehicleslist. show() builds a task that the Timer in onCreateView
 * runs again and again: it moves to the main thread, then to a worker thread that asks Landing for
 * fresh positions, waits for Landing.executed, parses Landing.result_position and posts one call1
 * script per vehicle back to refreshwebview. The static context, activity, vehicle fields and
 * request timestamp are shared by every instance and by the static helpers, so onAttach must run
 * before the view is built.
 */
package com.telnenex.tracker.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenex.tracker.R;
import com.telnenex.tracker.adapter.AlarmReceiver;
import com.telnenex.tracker.ui.activity.LoginActivity;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.activity.Notification;
import com.telnenex.tracker.ui.activity.UnCaughtException;

import dmax.dialog.SpotsDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowMap extends Fragment {


    /**
     * Static, so it is shared by every instance of the fragment and can be read by the static
     * call(). It is filled in onAttach.
     */
    static Context context;
    static Activity activity;
    /**
     * Gate for the "No Internet" dialog. It is set to 1 while that dialog is up and reset to 0 by
     * its Ok button, so repeated refresh runs don't stack copies of it.
     */
    static int dialog_count;
    /**
     * Set in onPageFinished when the first vehicle matches. Refresh runs post their scripts to it,
     * so a refresh only draws after the initial page has matched at least one vehicle.
     */
    public WebView refreshwebview;
    /**
     * Fields of the most recently parsed vehicle. Each match overwrites them. vehicleslist holds
     * the matched IDs joined by commas, for example "12,7", and is later passed to
     * Landing.CheckPosition.
     */
    public static String vehicles,icon,infos, speeds, locations, lng, lat, time, date, status, direction, vehicleslist;

    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 10;
    Timer timer,timer1;
    /**
     * Bound to the looper of the thread that constructs the fragment. show() uses it to move each
     * timer tick off the Timer thread.
     */
    final Handler handler = new Handler();
    TimerTask timerTask, timerTask1;
    /**
     * Mode switch. "Position" (compared ignoring case) makes onPageFinished draw vehicles and lets
     * onCreateView schedule the refresh timer. Any other value takes the route branch and no timer
     * is scheduled.
     */
    static String currentrequest = "Position";
    private boolean mSearchCheck;
    Menu menu1;
    /**
     * Static time of the last position request, first set when the class loads. The refresh task
     * compares against it to throttle requests across all instances.
     */
    private static long lastrequest = System.currentTimeMillis();
    RelativeLayout notificationCount1;
    TextView notification_text;
    /**
     * Stores the given text in the arguments bundle under TEXT_FRAGMENT, so it survives the
     * fragment being recreated by the framework.
     */
    public static ShowMap newInstance(String text) {

        ShowMap f = new ShowMap();
        Bundle b = new Bundle();
        b.putString(TEXT_FRAGMENT, text);
        f.setArguments(b);
        return f;
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Replaces the process-wide default handler every time a view is created. It is built from
        // the static context and activity, which onAttach has filled.
        Thread.setDefaultUncaughtExceptionHandler(
                new UnCaughtException(context, activity));
        WebSettings settings;
        final View rootView = inflater.inflate(R.layout.showposition, container, false);
        notificationCount1 = (RelativeLayout)rootView .findViewById(R.id.badge_layout);
        // Non-cancelable; dismissed in onPageFinished, after drawing, when parsing throws, or
        // once the route is requested.
        final SpotsDialog progressDialog = new SpotsDialog(activity, R.style.Custom);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading Please wait...");
        progressDialog.show();

        // The request is asynchronous. The page load below goes ahead whether or not the user
        // grants location.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        }

        final WebView myWebView = (WebView) rootView.findViewById(R.id.showposition);
        // Exposes an object to the page's JavaScript under the name JSInterface. It must be added
        // before the page loads for the page to see it.
        myWebView.addJavascriptInterface(new JavaScriptInterface(getActivity(), myWebView,getContext()), "JSInterface");
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the app's own pages load here, with the page interface; any other link
                // opens outside the app.
                if (url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }

            // Runs after every page load, including asset pages reached through links. Each run
            // redraws from the current Landing data.
            public void onPageFinished(WebView view, String url) {

                if (currentrequest.equalsIgnoreCase("Position")) {
                    try {

                        String remarks, getid = null;
                        JSONArray mainObject = null;
                        mainObject = new JSONArray(Landing.result);
                        // Cleared on each page finish, so the ID list is rebuilt from scratch
                        // rather than appended to the previous load's list.
                        vehicleslist=null;
                        // Outer loop follows the order of Landing.items and the inner loop scans
                        // every JSON entry, so one item can yield several draw calls. For example,
                        // items ["12 Truck", "7 Van"] with IDs 12 and 7 give vehicleslist "12,7".
                        for (int i1 = 0; i1 < Landing.items.size(); i1++) {
                            JSONObject jObj = null;
                            for (int j = 0; j < mainObject.length(); j++) {
                                JSONObject mobj = mainObject.getJSONObject(j);
                                getid = mobj.getString("VehicleID");
                                if (Landing.items.get(i1).startsWith(getid)) {
                                    jObj=mobj;
                                    vehicles = jObj.getString("VehicleID");
                                    if(vehicleslist==null){
                                        vehicleslist = vehicles;
                                    }else {
                                        vehicleslist = vehicleslist +","+ vehicles;
                                    }

                                    infos = jObj.getString("VehicleInfo");
                                    speeds = jObj.getString("Speed");
                                    locations = jObj.getString("Location");
                                    lat = jObj.getString("LAt");
                                    lng = jObj.getString("longi");
                                    date = jObj.getString("DateTime");
                                    time = jObj.getString("Time");
                                    direction = jObj.getString("direction");
                                    icon = jObj.getString("IconType");
                                    remarks = jObj.getString("remarks");
                                    // Maps the remarks prefix to a readable status. None of the
                                    // prefixes is a prefix of another, so the order of checks does
                                    // not change the result. For example, "VH 10 min" becomes
                                    // "Vehicle Halted", and an unknown code such as "XX" is passed
                                    // through unchanged.
                                    if (remarks.startsWith("VM")) {
                                        status = "Vehicle Moving";
                                    } else if (remarks.startsWith("VH")) {
                                        status = "Vehicle Halted";

                                    } else if (remarks.startsWith("VI")) {
                                        status = "Vehicle Idling";

                                    } else if (remarks.startsWith("NR")) {
                                        status = "Not Reachable";

                                    } else if (remarks.startsWith("OS")) {
                                        status = "Over Speed";

                                    } else if (remarks.startsWith("GNA")) {
                                        status = "GPS Not Active";

                                    } else if (remarks.startsWith("PBP")) {
                                        status = "Panic Button Pressed";

                                    }else if (remarks.startsWith("VO")) {
                                        status = "Vehicle ON";

                                    }else if (remarks.startsWith("VF")) {
                                        status = "Vehicle OFF";

                                    } else {
                                        status = remarks;
                                    }

                                    refreshwebview=myWebView;
                                    // Each value goes through js() so quotes or backslashes inside
                                    // it cannot end the string literal early. The zoom level is
                                    // added without quotes, so the page receives it as a number.
                                    myWebView.loadUrl("javascript:call('" + js(lat) + "','" + js(lng) + "','" + js(status) + "','" + js(vehicles) + "','" + js(locations) + "','" + js(date) + "','" + js(time) + "','" + js(direction) + "','" + js(icon) + "'," + LoginActivity.zoom_level + ")");

                                }

                            }


                        }
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        // Any parse failure, such as a missing key or a null result, still
                        // releases the loading dialog. Markers drawn before the failure stay on
                        // the map.
                        progressDialog.dismiss();
                    }
                }else {
                    // In a mode other than Position, no vehicle data is passed. The page is only
                    // given two fixed arguments, one for each call.
                    myWebView.loadUrl("javascript:addScript('" + "gme-CLIENT_ID_PLACEHOLDER" + "')");
                    myWebView.loadUrl("javascript:getRoute('" + "hello" + "')");
                    progressDialog.dismiss();
                }
            }
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Appends the error object's string form to the message shown to the user.
                Toast.makeText(activity, "Your Internet Connection May not be active Or " + rerr, Toast.LENGTH_LONG).show();
            }
        });
        myWebView.setWebChromeClient(new WebChromeClient(){
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Allows the page's location request for this origin without asking, and without
                // remembering the choice.
                callback.invoke(origin, true, false);
            }
        });
        settings = myWebView.getSettings();
        // JavaScript must be on for the javascript: calls made in onPageFinished and by the
        // refresh task to run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // Called after both clients are set, so onPageFinished fires for this load.
        call(myWebView, context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        timer = new Timer();
        // Must run before schedule because it creates a fresh timerTask. A TimerTask cancelled in
        // onStop, or already scheduled on an earlier view's Timer, cannot be scheduled again.
        show();
       if(currentrequest.equalsIgnoreCase("Position")) {
            // The first refresh runs 15 s after the view is created, then every map_refreshrate
            // ms. With a rate of 30000 it runs at 15 s, 45 s, 75 s and so on.
            timer.schedule(timerTask, 15*1000, LoginActivity.map_refreshrate);
        }

        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu, menu);
        menu1 = menu;
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setVisible(false);
        MenuItem notifyItem = menu.findItem(R.id.menu_notification);
        notifyItem.setVisible(false);
        MenuItem stopItem = menu.findItem(R.id.menu_stop);
        stopItem.setVisible(false);
        // The badge is built only when AlarmReceiver has a positive count. The number is read once
        // here and stays the same until the menu is created again.
        if (AlarmReceiver.count > 0) {
            MenuItem notificationItem = menu.findItem(R.id.menu_notification);
            MenuItemCompat.setActionView(notificationItem, R.layout.notification_update_count_layout);
            notificationCount1 = (RelativeLayout) MenuItemCompat.getActionView(notificationItem);
            notificationItem.setActionView(R.layout.notification_update_count_layout);
            notificationCount1 = (RelativeLayout) MenuItemCompat.getActionView(notificationItem);
            notificationCount1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Opens the notification screen only when a network is connected. Otherwise it
                    // shows a one-button alert that can only be closed with Ok.
                    if (isNetworkAvailable()) {
                        startActivity(new Intent(context, Notification.class));
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog));
                        builder.setIcon(R.drawable.error);
                        builder.setTitle("Alert ");
                        builder.setMessage("No internet connection").setCancelable(false).setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        if (!alert.isShowing()) {
                            alert.show();
                        }
                    }
                }
            });
            notification_text = (TextView) menu.findItem(R.id.menu_notification).getActionView().findViewById(R.id.txtcount);
            notification_text.setText(String.valueOf(AlarmReceiver.count));
        }

        // The search view is set up with a hint, a white hint colour and the listener below, even
        // while its item is hidden.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search));

        EditText searchPlate = (EditText) searchView.findViewById(R.id.search_src_text);
        searchPlate.setHintTextColor(getResources().getColor(R.color.nliveo_white));
        searchView.setOnQueryTextListener(onQuerySearchView);
        MenuItem addItem = menu.findItem(R.id.menu_add);
        addItem.setVisible(false);
        mSearchCheck = false;

    }

    /**
     * Both callbacks return false, leaving query handling to the SearchView's default behaviour.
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
     * Returns true for every item, so each selection is reported as handled here. Only
     * notification and search have their own behaviour.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_notification) {
            if (isNetworkAvailable()) {
                startActivity(new Intent(context, Notification.class));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog));
                builder.setIcon(R.drawable.error);
                builder.setTitle("Alert ");
                builder.setMessage("No internet connection").setCancelable(false).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                if (!alert.isShowing()) {
                    alert.show();
                }
            }
        } else if (id == R.id.menu_search) {
            mSearchCheck = true;
            Toast.makeText(activity, R.string.search, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @JavascriptInterface
    public static void call(WebView myWebView, Context context1) {

        try {
            // Wide viewport lets the asset page set its own layout width through its viewport tag.
            myWebView.getSettings().setUseWideViewPort(true);

            myWebView.loadUrl("file:///android_asset/index-min.html");
        } catch (Exception e) {
            if (!((Activity) context1).isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog));
                builder.setIcon(R.drawable.error);
                builder.setTitle("Error ");
                builder.setMessage("Unable to load, Please try again ").setCancelable(false).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                if (!alert.isShowing()) {
                    alert.show();
                }
            }
        }
    }


    public void onAttach(Context context1) {
        super.onAttach(context1);
        // The static fields are written only while isAdded() reports false.
        if (!isAdded()) {
            activity = getActivity();
            activity = getActivity();
            context = context1;
        }
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                }
                return;
            }
        }
    }

    public void onStop() {
        super.onStop();
        // Stops later runs of the task; the Timer itself stays until the view goes.
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The view's timer ends with it; the next view makes its own.
        timer.cancel();
    }

    public void show() {
        // Only builds the task. The caller decides whether and when to schedule it. Each tick goes
        // Timer thread to main thread through the handler, then to a new worker thread.
        timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // A separate thread because the wait loop below sleeps until Landing
                        // finishes, which would block the main thread.
                        new Thread() {
                            public void run() {
                                try {

                                    // Reset before the request so the loop waits for this run's
                                    // result and not an earlier one. The loop ends only when
                                    // Landing.executed becomes true.
                                    Landing.executed = false;
                                    int tt = 0;
                                    while (Landing.executed == false) {
                                        sleep(100);
                                        tt = tt + 100;
                                        // tt equals 100 only on the first pass, so each run sends
                                        // at most one request. Later passes just keep waiting.
                                        if (tt == 100) {
                                            Landing ml = new Landing();
                                            if (isNetworkAvailable()) {
                                                // Throttle shared by all instances. With
                                                // map_refreshrate 30000, the first tick about 15 s
                                                // after the class loads sees roughly 15000 ms
                                                // elapsed and returns without a request. The next
                                                // tick, at about 45000 ms, sends one and resets the
                                                // timestamp.
                                                if ((System.currentTimeMillis() - lastrequest) < LoginActivity.map_refreshrate) {
                                                    return;
                                                } else {
                                                    lastrequest = System.currentTimeMillis();
                                                    // Sends the comma-separated IDs built by the last
                                                    // onPageFinished. This run does not rebuild that
                                                    // list.
                                                    ml.CheckPosition(vehicleslist);
                                                }
                                            } else {
                                                // Shows the alert only while the activity is
                                                // running. If it is finishing, the fragment instead
                                                // restarts MainActivity, and only when still added,
                                                // because starting an activity from a detached
                                                // fragment throws.
                                                if (!((Activity) context).isFinishing()) {
                                                    activity.runOnUiThread(new Runnable() {
                                                        public void run() {

                                                            final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog));
                                                            builder.setIcon(R.drawable.error);
                                                            builder.setTitle("No Internet ");
                                                            builder.setMessage("Please check your connections").setCancelable(false).setPositiveButton("Ok",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int id) {
                                                                            dialog_count = 0;
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                            // The builder is created on every tick, but a dialog
                                                            // is shown only when none is already up.
                                                            if (dialog_count == 0) {

                                                                AlertDialog alert = builder.create();
                                                                alert.show();
                                                                dialog_count = 1;
                                                            }
                                                        }
                                                    });


                                                } else {
                                                    if (isAdded()) {
                                                        startActivity(new Intent(context, MainActivity.class));
                                                    }
                                                }
                                                // No request was made, so no result will come.
                                                return;


                                            }


                                        }
                                    }
                                    try {
                                        String remarks, getid = null;
                                        JSONArray mainObject = null;
                                        // Reads result_position, the refreshed data, rather than
                                        // the result used on the initial page load.
                                        mainObject = new JSONArray(Landing.result_position);
                                        for (int i = 0; i < Landing.items.size(); i++) {
                                            JSONObject jObj = null;
                                            for (int j = 0; j < mainObject.length(); j++) {
                                                JSONObject mobj = mainObject.getJSONObject(j);
                                                getid = mobj.getString("VehicleID");
                                                if (Landing.items.get(i).startsWith(getid)) {
                                                    jObj = mobj;
                                                    vehicles = jObj.getString("VehicleID");
                                                    infos = jObj.getString("VehicleInfo");
                                                    speeds = jObj.getString("Speed");
                                                    locations = jObj.getString("Location");
                                                    lat = jObj.getString("LAt");
                                                    lng = jObj.getString("longi");
                                                    date = jObj.getString("DateTime");
                                                    time = jObj.getString("Time");
                                                    direction = jObj.getString("direction");
                                                    icon = jObj.getString("IconType");
                                                    remarks = jObj.getString("remarks");
                                                    if (remarks.startsWith("VM")) {
                                                        status = "Vehicle Moving";
                                                    } else if (remarks.startsWith("VH")) {
                                                        status = "Vehicle Halted";

                                                    } else if (remarks.startsWith("VI")) {
                                                        status = "Vehicle Idling";

                                                    } else if (remarks.startsWith("NR")) {
                                                        status = "Not Reachable";

                                                    } else if (remarks.startsWith("OS")) {
                                                        status = "Over Speed";

                                                    } else if (remarks.startsWith("GNA")) {
                                                        status = "GPS Not Active";

                                                    } else if (remarks.startsWith("PBP")) {
                                                        status = "Panic Button Pressed";

                                                    } else if (remarks.startsWith("VO")) {
                                                        status = "Vehicle ON";

                                                    } else if (remarks.startsWith("VF")) {
                                                        status = "Vehicle OFF";

                                                    } else {
                                                        status = remarks;
                                                    }


                                                    // Built into a final local before posting, because
                                                    // the static fields are overwritten by the next
                                                    // match before the Runnable runs. Each posted call
                                                    // therefore carries its own vehicle's values. Unlike
                                                    // the initial call, it includes speed and no zoom
                                                    // level.
                                                    final String call1 = "javascript:call1('" + js(lat) + "','" + js(lng) + "','" + js(status) + "','" + js(vehicles) + "','" + js(locations) + "','" + js(date) + "','" + js(time) + "','" + js(direction) + "','" + js(icon) + "','" + js(speeds) + "')";
                                                    // Posting runs the load on the WebView's UI thread,
                                                    // since WebView methods cannot be called from this
                                                    // worker thread.
                                                    refreshwebview.post(new Runnable() {
                                                        public void run() {

                                                            WebSettings settings = refreshwebview.getSettings();
                                                            settings.setJavaScriptEnabled(true);
                                                            settings.setDomStorageEnabled(true);
                                                            settings.setAllowFileAccess(true);
                                                            settings.setAppCacheEnabled(true);
                                                            settings.setJavaScriptCanOpenWindowsAutomatically(true);
                                                            refreshwebview.loadUrl(call1);
                                                            // Runs once per matched vehicle. Each run hands the
                                                            // same JSON text to Vehicleinfo and sets its
                                                            // allowRefresh flag.
                                                            Vehicleinfo.dataSet = Landing.result_position;
                                                            Vehicleinfo.allowRefresh = true;
                                                        }
                                                    });

                                                }

                                            }


                                        }
                                    } catch (Exception e) {
                                        // A parse failure ends this refresh quietly. Scripts
                                        // already posted for earlier vehicles still run.
                                        String k = e.toString();




                                    }


                                } catch (Exception e) {

                                }

                            }
                        }.start();

                    }
                });
            }
        };
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    public static String js(String value) {
        if (value == null) {
            // Returns the bare word null. Since callers place it inside quotes, the page receives
            // the four-letter string "null", not a JavaScript null.
            return "null";
        }
        // Backslashes are doubled first, so the backslashes added for quotes are not doubled
        // again. For example, a\b becomes a\\b, and O'Neil becomes O\'Neil.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Returns true only when there is an active network and it reports connected. It uses the
     * static activity to reach the connectivity service.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager m_objConnectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo objNetworkInfo = m_objConnectivityManager.getActiveNetworkInfo();

            if (objNetworkInfo != null && objNetworkInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any failure while querying, such as a null activity, counts as online, so callers go
            // ahead with the request.
            return true;
        }
    }
}
