/*
 * Builds the tracker's home screen, a three-column grid of menu tiles above an expandable list of
 * vehicle-status counts. onCreateView parses the static menus JSON into parallel key and value
 * lists. It maps each known key to a tile label and icon, pads the grid to whole rows, hands the
 * arrays to CustomAndroidGridViewAdapter and then fills the status list through setItems. When
 * menus is null, no grid is built: the user is sent to LoginActivity, or warned when offline. The
 * toolbar's notification badge reads AlarmReceiver.count when the menu is prepared or when
 * refreshbadge runs, and tapping it opens the Notification screen.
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
import android.support.v7.view.ContextThemeWrapper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnenex.tracker.Constants;
import com.telnenex.tracker.R;
import com.telnenex.tracker.adapter.AlarmReceiver;
import com.telnenex.tracker.ui.activity.LoginActivity;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.activity.Notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gridmenu extends Fragment {
    /**
     * Default tile labels; onCreateView overwrites this static array with the built list, so later
     * readers see the current grid rather than these values.
     */
    public static String[] gridViewStrings = {"DashBoard", "Live Tracking", "Show Route", "Distance Report", "Check List",
            "Notification", "Report Issue"};

    /**
     * JSON array text of objects with Menukey and MenuValue fields; it is read here but not
     * assigned in this class, and a null value routes the user to the login screen instead of
     * building the grid.
     */
    public static String menus;
    /**
     * Built tile labels and icon ids kept in step: every add to one list is paired with an add to
     * the other, so position i holds the label and icon of grid cell i.
     */
    public static ArrayList<String> gridViewStrings1 = new ArrayList<>();
    public static ArrayList<Integer> gridViewImages1 = new ArrayList<>();
    /**
     * Default icons matching gridViewStrings position by position; replaced alongside it in
     * onCreateView.
     */
    public static Integer[] gridViewImages = {R.drawable.dashboard1, R.drawable.navigation1, R.drawable.route1,
            R.drawable.distance1, R.drawable.checklist1, R.drawable.bell1, R.drawable.issue1};

    /**
     * Keys and values read from the menus JSON; a key's display text is taken from menuvalues at
     * the key's own index. Static, so they outlive any one fragment view.
     */
    public static List<String> menukeys = new ArrayList<>();
    public static List<String> menuvalues = new ArrayList<>();
    public static String lastpage = "";
    Activity mactivity;
    Context mContext;
    LinearLayout linearLayout;
    /**
     * Count shown on the notification badge; refreshed from AlarmReceiver.count before setupBadge
     * in onPrepareOptionsMenu and refreshbadge.
     */
    int mCartItemCount = 0;
    TextView notification_text;
    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
    /**
     * Menu captured in onCreateOptionsMenu; refreshbadge does nothing until it is set.
     */
    Menu menu1;
    Timer timer;
    TimerTask timerTask;
    private ExpandableHeightGridView gridView;
    public ScrollView scrollView;
    private static ExpandableListView expandableListView;
    private static ExpandableListAdapter adapter;
    List<String> listDataHeader;
    TextView textCartItemCount;
    HashMap<String, List<String>> listDataChild;
    RelativeLayout notificationCount1;

    /**
     * Creates the fragment with the given text stored in its arguments under the TEXT_FRAGMENT
     * key.
     */
    public static Gridmenu newInstance(String text) {
        Gridmenu mFragment = new Gridmenu();
        Bundle mBundle = new Bundle();
        mBundle.putString(TEXT_FRAGMENT, text);
        mFragment.setArguments(mBundle);
        return mFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gridmenu, container, false);
        expandableListView = (ExpandableListView) view.findViewById(R.id.lvExp);
        mactivity = getActivity();
        mContext = getContext();
        // The tile lists are static, so clearing them here stops a recreated view from appending a
        // second copy of every tile.
        gridViewStrings1.clear();
        gridViewImages1.clear();
        if (menus != null) {


            try {
                // If menus is not a valid JSON array, the outer catch skips all tile building,
                // leaving the lists empty and the grid with no tiles.
                JSONArray jsonarr = new JSONArray(menus);
                if (jsonarr.length() > 0) {
                    // Cleared only when the array has entries; an empty array keeps the previous
                    // keys and takes the fixed fallback menu below instead.
                    menukeys.clear();
                    menuvalues.clear();
                    // The loop also visits index length; any index whose object or fields cannot
                    // be read throws JSONException, which the inner catch swallows so the
                    // remaining entries are still read.
                    for (int i = 0; i <= jsonarr.length(); i++) {
                        try {
                            JSONObject jsonobj = jsonarr.getJSONObject(i);
                            menukeys.add(jsonobj.getString("Menukey"));
                            menuvalues.add(jsonobj.getString("MenuValue"));
                        } catch (JSONException e) {
                        }
                    }
                    // Tiles are added in this fixed order whatever the order of the JSON, each
                    // only when its key is present. indexOf returns the first match, so a repeated
                    // key still adds just one tile.
                    int index = menukeys.indexOf("DashBoard");
                    if (index > -1) {
                        gridViewStrings1.add(menuvalues.get(index));
                        gridViewImages1.add(R.drawable.dashboard1);
                    }
                    index = menukeys.indexOf("LiveTracking");
                    if (index > -1) {
                        gridViewStrings1.add(menuvalues.get(index));
                        gridViewImages1.add(R.drawable.navigation1);
                    }
                    // This tile uses a fixed label rather than the server's MenuValue; the
                    // JRMRoute tile below does the same.
                    index = menukeys.indexOf("HistoryTracking");
                    if (index > -1) {
                        gridViewStrings1.add("Show Route");
                        gridViewImages1.add(R.drawable.route1);
                    }
                    index = menukeys.indexOf("JRMRoute");
                    if (index > -1) {
                        gridViewStrings1.add("JRM Route");
                        gridViewImages1.add(R.drawable.see_route);
                    }

                    index = menukeys.indexOf("ViolationReport");
                    if (index > -1) {
                        gridViewStrings1.add(menuvalues.get(index));
                        gridViewImages1.add(R.drawable.violation1);
                    }
                    index = menukeys.indexOf("DistanceSummary");
                    if (index > -1) {
                        gridViewStrings1.add(menuvalues.get(index));
                        gridViewImages1.add(R.drawable.summary1);
                    }
                    index = menukeys.indexOf("DistanceReport");
                    if (index > -1) {
                        gridViewStrings1.add(menuvalues.get(index));
                        gridViewImages1.add(R.drawable.distance1);
                    }
                    index = menukeys.indexOf("RouteReport");
                    if (index > -1) {
                        gridViewStrings1.add(menuvalues.get(index));
                        gridViewImages1.add(R.drawable.routedetail);
                    }
                    index = menukeys.indexOf("CheckLists");
                    if (index > -1) {
                        gridViewStrings1.add(menuvalues.get(index));
                        gridViewImages1.add(R.drawable.checklist1);
                    }
                    index = menukeys.indexOf("ReportPlace");
                    if (index > -1) {
                        gridViewStrings1.add(menuvalues.get(index));
                        gridViewImages1.add(R.drawable.reportplace1);
                    }
                    index = menukeys.indexOf("Notification");
                    if (index > -1) {
                        gridViewStrings1.add(menuvalues.get(index));
                        gridViewImages1.add(R.drawable.bell1);
                    }
                    index = menukeys.indexOf("DriverCounselling");
                    if (index > -1) {
                        gridViewStrings1.add(menuvalues.get(index));
                        gridViewImages1.add(R.drawable.counseling);
                    }
                    index = menukeys.indexOf("SendNotification");
                    if (index > -1) {
                        gridViewStrings1.add(menuvalues.get(index));
                        gridViewImages1.add(R.drawable.ic_sendnotification);
                    }
                    index = menukeys.indexOf("ReportAccident");
                    if (index > -1) {
                        gridViewStrings1.add(menuvalues.get(index));
                        gridViewImages1.add(R.drawable.accident1);
                    }
                    index = menukeys.indexOf("ContactUs");
                    if (index > -1) {
                        gridViewStrings1.add(menuvalues.get(index));
                        gridViewImages1.add(R.drawable.contactus1);
                    }
                    // Added for the totaladmin account regardless of which menu keys the server
                    // sent.
                    if (MainActivity.account.equals("totaladmin")) {
                        gridViewStrings1.add("Notify Transporter");
                        gridViewImages1.add(R.drawable.ic_sendnotification);
                    }

                    index = menukeys.indexOf("Driverinfo");
                    if (index > -1) {
                        gridViewStrings1.add(menuvalues.get(index));
                        gridViewImages1.add(R.drawable.driverinfo);
                    }
                    // Report an issue and Logout close every non-empty menu, after all
                    // server-driven tiles.
                    gridViewStrings1.add("Report an issue");
                    gridViewImages1.add(R.drawable.issue1);
                    gridViewStrings1.add("Logout");
                    gridViewImages1.add(R.drawable.logout1);
                    // Pad with blank cells so the last row of three is full
                    index = gridViewStrings1.size() % 3;
                    // Example: 10 tiles gives 10 % 3 = 1, so two blanks make 12; 8 tiles gives 2,
                    // so one blank makes 9. A blank cell has an empty label and the transparent
                    // colour as its icon.
                    if (index != 0) {
                        int blank = 0;
                        if (index == 2) {
                            blank = 1;
                        } else {
                            blank = 2;
                        }
                        for (int i = 0; i < blank; i++) {
                            gridViewStrings1.add("");
                            gridViewImages1.add(R.color.transparent);
                        }
                    }
                } else {
                    // Fallback when the server menu is an empty array: eight fixed tiles, which
                    // the padding below brings to nine with one blank cell.
                    gridViewStrings1.add("Dash Board");
                    gridViewImages1.add(R.drawable.dashboard1);
                    gridViewStrings1.add(getString(R.string.starred));
                    gridViewImages1.add(R.drawable.navigation1);
                    gridViewStrings1.add(getString(R.string.sent_mail));
                    gridViewImages1.add(R.drawable.route1);
                    gridViewStrings1.add("Distance Report");
                    gridViewImages1.add(R.drawable.distance1);
                    gridViewStrings1.add(getString(R.string.notification));
                    gridViewImages1.add(R.drawable.bell1);
                    gridViewStrings1.add(getString(R.string.contact));
                    gridViewImages1.add(R.drawable.contactus1);
                    gridViewStrings1.add("Report an issue");
                    gridViewImages1.add(R.drawable.issue1);
                    gridViewStrings1.add("Logout");
                    gridViewImages1.add(R.drawable.logout1);
                    // Pad with blank cells so the last row of three is full
                    int index = gridViewStrings1.size() % 3;
                    if (index != 0) {
                        int blank = 0;
                        if (index == 2) {
                            blank = 1;
                        } else {
                            blank = 2;
                        }
                        for (int i = 0; i < blank; i++) {
                            gridViewStrings1.add("");
                            gridViewImages1.add(R.color.transparent);
                        }
                    }
                }
            } catch (JSONException e) {
            }
            // Reached even after a parse failure, so the grid is still set up, then possibly with
            // no tiles.
            expandableListView.setGroupIndicator(null);
            gridView = (ExpandableHeightGridView) view.findViewById(R.id.grid);
            linearLayout = view.findViewById(R.id.linear);
            gridView.setExpanded(true);
            scrollView = view.findViewById(R.id.sc_spots);
            // The built lists become arrays stored back into the static defaults, and those arrays
            // feed the grid adapter.
            gridViewStrings = gridViewStrings1.toArray(new String[gridViewStrings1.size()]);
            gridViewImages = gridViewImages1.toArray(new Integer[gridViewImages1.size()]);
            gridView.setAdapter(new CustomAndroidGridViewAdapter(mactivity, mContext, gridViewStrings, gridViewImages));
            ViewGroup.LayoutParams params_parent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params_parent);
            // setItems uses scrollView, linearLayout and mactivity assigned above, so it has to
            // stay after them.
            setItems();
        } else {
            // With no menu data the grid is skipped: online users are sent to LoginActivity,
            // offline users get a dialog whose button only closes it.
            if (isNetworkAvailable()) {
                startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mactivity,
                        android.R.style.Theme_Holo_Light_Dialog));
                builder.setIcon(R.drawable.error);
                builder.setTitle("Alert ");
                builder.setMessage("No internet connection").setCancelable(false).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                );
                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        }
        // For the anti-theft type the status list is hidden, whichever branch ran above.
        if (Constants.type == Constants.Type.anti_theft) {
            expandableListView.setVisibility(View.GONE);
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captures host activity and context at attach time when the fragment is not yet added, so
        // they are set before onResume refreshes them.
        if (!isAdded()) {
            mactivity = getActivity();
            mContext = context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so dialogs and intents use the current host.
        mactivity = getActivity();
        mContext = getContext();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates the shared menu and hides the items this screen does not use, leaving the
        // notification item shown.
        inflater.inflate(R.menu.menu, menu);
        // Kept for refreshbadge, which updates the badge outside the menu callbacks.
        menu1 = menu;
        MenuItem search = menu1.findItem(R.id.menu_search);
        search.setVisible(false);
        MenuItem addgroup = menu.findItem(R.id.menu_add);
        addgroup.setVisible(false);

        MenuItem stop = menu.findItem(R.id.menu_stop);
        stop.setVisible(false);

        MenuItem refresh = menu.findItem(R.id.menu_refresh);
        refresh.setVisible(false);


        final MenuItem notification = menu.findItem(R.id.menu_notification);
        final View actionView = MenuItemCompat.getActionView(notification);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        // Uses the current mCartItemCount; the fresh count from AlarmReceiver is read in
        // onPrepareOptionsMenu.
        setupBadge();
        // The custom action view receives taps itself, so they are forwarded to
        // onOptionsItemSelected to get the same handling as the menu item.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(notification);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the Notification screen when online and still attached; offline, a dialog is shown
        // instead.
        if (id == R.id.menu_notification) {
            if (isNetworkAvailable()) {
                if (isAdded()) {
                    Intent intent = new Intent(mContext, Notification.class);
                    startActivity(intent);
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mactivity,
                        android.R.style.Theme_Holo_Light_Dialog));
                builder.setIcon(R.drawable.error);
                builder.setTitle("Alert ");
                builder.setMessage("No internet connection").setCancelable(false).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }
                );
                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        }

        // Returns true for every item, including ones this fragment does not handle, so each
        // selection is reported as consumed here.
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        final MenuItem notification = menu.findItem(R.id.menu_notification);
        final View actionView = MenuItemCompat.getActionView(notification);
        // The badge view is looked up again each time because the menu's views can be recreated
        // between calls.
        mCartItemCount = AlarmReceiver.count;
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        setupBadge();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(notification);
            }
        });
        super.onPrepareOptionsMenu(menu);
    }


    void setItems() {
        // Fills the status list with fixed text, so the counts are literals rather than values
        // from tracking data; the single header maps to its four child rows.
        ArrayList<String> listDataHeader = new ArrayList<>();
        listDataHeader.add("Vehicles      : 118");
        List<String> moving = new ArrayList<>();
        HashMap<String, List<String>> listDataChild = new HashMap<String, List<String>>();
        moving.add("Moving        : 34");
        moving.add("Idling        : 14");
        moving.add("Halted        : 23");
        moving.add("Not Reachable : 47");
        listDataChild.put(listDataHeader.get(0), moving);

        adapter = new ExpandableListAdapter(mContext, listDataHeader, listDataChild, scrollView);
        // setting list adapter
        expandableListView.setAdapter(adapter);
        // Screens taller than 1300 pixels start with the group expanded; shorter ones keep it
        // collapsed and give the container a minimum height of 1000 pixels instead.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mactivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heigh = displayMetrics.heightPixels;
        if (heigh > 1300) {
            expandableListView.expandGroup(0);
        } else {
            linearLayout.setMinimumHeight(1000);
        }
    }

    /**
     * Reports connected when the fragment is not added, so callers then act as if online;
     * otherwise true only for an active network that is connected.
     */
    private boolean isNetworkAvailable() {
        boolean inNet = true;
        if (isAdded()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mactivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            inNet = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        return inNet;
    }

    /**
     * Despite the TimerTask type, the task runs once on the UI thread, not on a schedule. It
     * rereads AlarmReceiver.count and rebinds the badge and its tap handler, but only after
     * onCreateOptionsMenu has set menu1; any exception is swallowed.
     */
    public void refreshbadge() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (mactivity != null) {
                        if (menu1 != null) {
                            mCartItemCount = AlarmReceiver.count;
                            final MenuItem notification = menu1.findItem(R.id.menu_notification);
                            final View actionView = MenuItemCompat.getActionView(notification);
                            textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
                            setupBadge();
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
        // Applied at once, on the main thread, where the badge's views live.
        if (mactivity != null) {
            mactivity.runOnUiThread(timerTask);
        }
    }

    private void setupBadge() {

        // Nothing happens until a badge view has been found in the menu.
        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                // Caps the shown number, so a count of 150 displays as 99; a count of zero hides
                // the badge. Visibility is changed only when it differs from the wanted state.
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }


}
