/*
 * Shows the vehicles returned by a SOAP web service as a list. From that list the user can open a
 * vehicle, select several vehicles, search, refresh, open notifications or stop fast update. A
 * refresh goes through Check(MenuItem): it empties five '#'-joined accumulator strings, fetches
 * the JSON reply on a worker thread, and lets cretearray append one entry per vehicle and split
 * the strings into static parallel arrays. It then posts to the main thread to rebuild the RowItem
 * list under a new adapter. onCreateView reads the same static arrays, so they must be filled
 * before the view is built; otherwise its catch branch shows an error dialog instead of rows.
 * Selected titles live in the static items list and count, and the menu captured in
 * onCreateOptionsMenu is shared by the click handlers, refresh and badge code.
 */
package com.telnenex.tracker.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.SearchView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenex.tracker.R;
import com.telnenex.tracker.adapter.AlarmReceiver;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.activity.Notification;
import com.telnenex.tracker.ui.activity.ShowPosition;
import com.telnenex.tracker.ui.activity.UnCaughtException;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;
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

/**
 * Fragment whose parsed vehicle data sits in static fields, so any instance, including the fresh
 * one created when the search view collapses, builds its rows from the last successful split.
 */
public class Landing extends Fragment {

    /**
     * Bundle key under which newInstance stores its text argument.
     */
    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";

    /**
     * Accumulates one '#'-prefixed colour name per vehicle; after a reset to "" the split gives an
     * empty entry 0, so "#green#red" becomes "", "green", "red" in images.
     */
    String color;
    /**
     * Uses " #" as separator, so after the split every entry except the last keeps a trailing
     * space: " #80 #55" gives " ", "80 ", "55", which is why battery values are trimmed before
     * parseInt.
     */
    String batteries;
    /**
     * The titles array split from this string sets how many rows are built, and the other four
     * arrays are read at the same index.
     */
    String vehicles;
    /**
     * Same " #" format as batteries, so address entries keep the trailing space left before the
     * next separator.
     */
    String locations;
    /**
     * Status text per vehicle, '#'-prefixed and split into descriptions in step with colour.
     */
    String status;

    /**
     * Namespace of every SOAP request below; GetVehicles also joins it with the method name to
     * form the SOAP action, while the other two calls give the full action as a literal.
     */
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

    /**
     * Reassigned in onAttach, onCreateView and onResume; worker threads use it for runOnUiThread
     * and dialogs, so it has to point at the current host.
     */
    Activity activity;
    /**
     * Used for adapters, intents and the progress bars; the server-error path in Check(MenuItem)
     * casts it to Activity, so it must be the hosting activity rather than another context.
     */
    Context context;

    /**
     * Set to true in the finally block of each of the three worker threads, whether the fetch
     * succeeded or failed.
     */
    public static boolean executed;
    /* the update result */
    public static String result = "Exception";
    /**
     * Holds the last reply from CheckPosition; an interrupted worker stores the "Exception"
     * marker, while a failed SOAP call stores the exception's own text from GetVehiclesPosition.
     */
    public static String result_position;
    /* images */
    private static String[] images;
    /* titles array */
    public static String[] titles;
    /* description array */
    private static String[] descriptions;
    /* address array */
    private static String[] address;
    /* battery array */
    private static String[] battery;
    /* list view */
    public static ListView listView;

    /**
     * Its listener starts the same Check(MenuItem) refresh as the menu item, and Check turns the
     * spinner off again after a server error and after a successful rebuild.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /* custom listview adapter */
    CustomListViewAdapter adapter;
    /* query */
    public static boolean mSearchCheck;
    /* selected items to perform action */
    public static List<String> items = new ArrayList<>();
    /* flag use for manage menu */
    public boolean selected = false;
    /* count of selected items */
    public static int count = 0;
    /* define row data items*/
    List<RowItem> rowItems;
    /* menu items */
    Menu menu1;
    /**
     * The same menu object as menu1, both assigned in onCreateOptionsMenu; the tap and long-press
     * handlers toggle search, add and stop through it, so the menu must exist before any row click
     * is handled.
     */
    private Menu m;
    /* count menu notification items */
    int mCartItemCount = 0;
    /* notification text view */
    TextView notification_text;
    /* badge count text */
    TextView textCartItemCount;
    /* error textview */
    TextView txterror;
    /* timer object */
    Timer timer;
    /* timer task */
    TimerTask timerTask;
    /* search text */
    private static String search = "";

    /**
     * search is static, so the value set here applies to whichever Landing next creates its
     * options menu or finishes a refresh; a value longer than one character is then replayed as a
     * search query.
     */
    public static Landing newInstance(String text, String val) {

        Landing fragment = new Landing();
        Bundle args = new Bundle();
        args.putString(TEXT_FRAGMENT, text);
        fragment.setArguments(args);
        search = val;
        return fragment;
    }

    /**
     * Builds rows from the arrays left by the last cretearray run, then wires the click handlers
     * and pull-to-refresh. Any exception while building rows, for example arrays still null before
     * the first fetch or a non-numeric battery, skips the list setup and shows a dialog chosen by
     * connectivity alone.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        activity = getActivity();
        context = getContext();
        // Only the counter is reset here; items keeps its titles until a click or refresh clears
        // it.
        count = 0;
        // Replaces the process-wide default handler for uncaught exceptions on every thread; it is
        // installed only while the fragment is attached.
        if (isAdded())
            Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(context, activity));


        View view = inflater.inflate(R.layout.landing, container, false);


        // Without a host activity no dialog, adapter or intent can be built, so only the error
        // text is shown and the swipe listener is never attached.
        if (activity == null) {
            txterror = (TextView) view.findViewById(R.id.error);
            txterror.setText("OOPS something went wrong,try again");
            return view;
        }


        rowItems = new ArrayList<>();

        try {

            // Starts at 1 because entry 0 of each split array is the empty or blank piece before
            // the first '#'. With vehicles "#A#B", titles is "", "A", "B" and two rows are built,
            // each reading element i from all five arrays.
            for (int i = 1; i < titles.length; i++) {
                // trim() strips the space the " #" separator leaves; a value that is still not an
                // integer throws NumberFormatException, which skips the adapter and listeners
                // below and lands in the catch.
                RowItem item = new RowItem(images[i], titles[i], descriptions[i], address[i], Integer.parseInt(battery[i].trim()));
                rowItems.add(item);
            }

            txterror = (TextView) view.findViewById(R.id.error);
            txterror.setVisibility(View.GONE);

            // Stored in a static field so the rebuild posted by Check(MenuItem) can set a new
            // adapter on it.
            listView = (ListView) view.findViewById(R.id.list);

            // When detached no adapter is set; the search listeners then catch the resulting
            // exception from the null adapter and do nothing.
            if (isAdded()) {
                adapter = new CustomListViewAdapter(context, R.layout.mylist, rowItems);
                listView.setAdapter(adapter);
            }


            // A tap either toggles the row while selection mode is on, or, outside that mode,
            // makes this row's title the only entry in items and opens ShowPosition.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View arg1, final int position, long id) {

                    boolean flag = false;
                    RowItem item = (RowItem) listView.getItemAtPosition(position);


                    /* if count 2 then enable stop fast update menu otherwise disable stop fast update menu*/
                    if (count == 2) {
                        // Decided from count before this tap is applied: with two titles selected
                        // the stop item shows, otherwise it hides. For example, a tap that
                        // deselects one of two leaves count 1 with stop visible.
                        m.findItem(R.id.menu_stop).setVisible(true);
                    } else {
                        m.findItem(R.id.menu_stop).setVisible(false);
                    }


                    /* check for items are select or not*/

                    if (selected) {
                        /* if the item is already selected then desable and remove item from list*/
                        for (int i = 0; i < items.size(); i++) {

                            String val = item.getTitle();
                            // Only the entry equal to this row's title is removed.
                            if (items.get(i).equals(val)) {

                                // Deselect: clear the highlight, drop the title and stop looking,
                                // since the list has shifted after remove.
                                arg1.setBackgroundColor(Color.TRANSPARENT);
                                items.remove(i);
                                count--;
                                flag = true;
                                break;
                            }
                        }
                        /* if item is not enable then enable this item and add to list array*/
                        if (!flag) {
                            // No matching title means the row was not selected yet, so it is added
                            // and highlighted.
                            String val = item.getTitle();
                            items.add(val);
                            count++;
                            arg1.setBackgroundColor(Color.parseColor("#ADE1F4"));
                        }
                        /* if nothing is selected any more, leave selection mode and hide the update menu items */
                        if (items.size() < 1 || count == 0) {
                            items.clear();
                            selected = false;
                            m.findItem(R.id.menu_search).setVisible(true);
                            MenuItem add = m.findItem(R.id.menu_add);
                            MenuItem stop = m.findItem(R.id.menu_stop);
                            add.setVisible(false);
                            stop.setVisible(false);
                        }
                        // Returning here keeps a tap in selection mode from also opening
                        // ShowPosition.
                        return;
                    }

                    /* normal request */
                    items.clear();
                    // items is cleared first so it holds exactly this row's title when
                    // ShowPosition starts.
                    String val = item.getTitle();
                    items.add(val);

                    // startActivity on a fragment that is not attached throws
                    // IllegalStateException, hence the isAdded guard.
                    if (isAdded()) {
                        Intent obj = new Intent(context, ShowPosition.class);
                        startActivity(obj);
                    }
                }
            });


            // The first long-press enters selection mode with this row alone, hides search and
            // shows add; later long-presses toggle rows as taps do in selection mode. Returning
            // true consumes the event, so the tap listener does not also fire.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {


                    boolean flag = false;
                    RowItem item = (RowItem) listView.getItemAtPosition(arg2);

                    /* if count is 0 then enable stop fast update item, otherwise disable it*/
                    if (count == 0) {
                        // Stop shows only when count is 0 beforehand, such as on the long-press
                        // that starts a selection; any later long-press hides it again.
                        m.findItem(R.id.menu_stop).setVisible(true);
                    } else {
                        m.findItem(R.id.menu_stop).setVisible(false);
                    }
                    /* perform action of selected items*/
                    if (!selected) {
                        // Any title left by an earlier plain tap is dropped, so the new selection
                        // begins with this row alone.
                        items.clear();
                        selected = true;
                        String val = item.getTitle();
                        items.add(val);
                        MenuItem search = m.findItem(R.id.menu_search);
                        MenuItem add = m.findItem(R.id.menu_add);
                        search.setVisible(false);
                        add.setVisible(true);
                        count++;

                        arg1.setBackgroundColor(Color.parseColor("#ADE1F4"));
                        return true;
                    }

                    /* add items to list and perform action*/

                    for (int i = 0; i < items.size(); i++) {

                        String val = item.getTitle();
                        if (items.get(i).equals(val)) {
                            arg1.setBackgroundColor(Color.TRANSPARENT);
                            items.remove(i);
                            count--;
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        String val = item.getTitle();
                        items.add(val);
                        count++;
                        arg1.setBackgroundColor(Color.parseColor("#ADE1F4"));
                    }
                    // Unlike the tap path, ending selection here leaves the stop item as the check
                    // above set it.
                    if (items.size() < 1 || count == 0) {
                        items.clear();
                        selected = false;
                        m.findItem(R.id.menu_search).setVisible(true);
                        m.findItem(R.id.menu_add).setVisible(false);
                    }
                    return true;
                }

            });

        } catch (Exception e) {

            // The message depends only on current connectivity, not on which exception occurred.
            if (!isNetworkAvailable()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setIcon(R.drawable.error);
                builder.setTitle("Alert ");
                builder.setMessage("No Internet Connection.")
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setIcon(R.drawable.error);
                builder.setTitle("Error ");
                builder.setMessage("OOPS server error, try after sometime.")
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();

            }

        }

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_to_refresh_layout);

        // Same flow as the refresh menu item, but it puts the progress bar on menu1's refresh item
        // and also turns on the swipe spinner, both of which Check(MenuItem) turns off later.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (isNetworkAvailable()) {
                    // Clears the selected titles but leaves count and the selected flag as they
                    // were.
                    items.clear();
                    final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
                    progressBar.setPadding(-20, 20, -20, 20);
                    menu1.findItem(R.id.menu_refresh).setActionView(progressBar);
                    swipeRefreshLayout.setRefreshing(true);
                    try {
                        // Check only resets fields and starts a thread, so this catch sees errors
                        // raised before the thread starts; server failures are reported by the
                        // worker itself.
                        Check(menu1.findItem(R.id.menu_refresh));
                    } catch (Exception e1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setIcon(R.drawable.error);
                        builder.setTitle("Server Error ");
                        builder.setMessage("Unable to contact server")
                                .setCancelable(false)
                                .setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setIcon(R.drawable.error);
                    builder.setTitle("Alert ");
                    builder.setMessage("No internet connection")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                R.color.colorAccent,
                R.color.nliveo_blue_colorPrimaryDark);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point(view.getWidth(), 200);
        display.getSize(size);
        size.y = 200;
        size.x = size.x / 2;

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called, and m and
        // menu1 stay null.
        setHasOptionsMenu(true);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!isAdded()) {
            activity = getActivity();
            activity = getActivity();
            this.context = context;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        activity = getActivity();
        context = getContext();

        // Makes the menu be prepared again, so onPrepareOptionsMenu rereads AlarmReceiver.count
        // into the badge each time the fragment resumes.
        activity.invalidateOptionsMenu();

    }

    /**
     * Runs on every menu preparation: refreshes the badge from AlarmReceiver.count and rebinds the
     * badge view's click, because clicks on a custom action view are not routed to
     * onOptionsItemSelected by themselves.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        final MenuItem notification = menu.findItem(R.id.menu_notification);
        View actionView = MenuItemCompat.getActionView(notification);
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


    /**
     * Inflates the menu, keeps it in m and menu1, hides add and stop until a selection exists,
     * hooks up the search view, and replays a search value that came through newInstance.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu, menu);
        m = menu;
        menu1 = menu;

        MenuItem searchItem = menu.findItem(R.id.menu_search);

        searchItem.setVisible(true);

        final MenuItem notification = menu.findItem(R.id.menu_notification);
        View actionView = MenuItemCompat.getActionView(notification);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);

        setupBadge();

        actionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOptionsItemSelected(notification);
            }
        });

        final SearchView searchView = (SearchView) searchItem.getActionView();
        if (isAdded()) {
            searchView.setQueryHint(getString(R.string.search));
        }

        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.nliveo_white));

        searchView.setOnQueryTextListener(onQuerySearchView);

        menu.findItem(R.id.menu_add).setVisible(false);
        menu.findItem(R.id.menu_stop).setVisible(false);

        // Collapsing the search replaces this fragment with a new Landing and empties search, so
        // the list is rebuilt unfiltered from the static arrays rather than by clearing the
        // adapter's filter.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        items.clear();
                        Landing newFragment = new Landing();
                        search = "";
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.container, newFragment);
                        transaction.commit();
                        // Do something when collapsed
                        return true; // Return true to collapse action view

                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // Do something when expanded
                        return true; // Return true to expand action view
                    }
                }
        );

        // Live filtering in onQueryTextChange stays off until the search item is selected in
        // onOptionsItemSelected.
        mSearchCheck = false;


             /* if search value is non null , request for search value
             */

        if (search.length() > 1) {
            // The stored value is first submitted as-is, which filters through onQueryTextSubmit;
            // the later setQuery calls pass false, so they change the shown text and filter only
            // if mSearchCheck is already set.
            MenuItem searchItem1 = menu.findItem(R.id.menu_search);
            SearchView searchView1 = (SearchView) searchItem1.getActionView();
            searchItem1.expandActionView();
            searchView1.clearFocus();
            searchView1.setQuery(search, true);
            // The label is picked by prefix: a search starting with "Reachable" shows "Not
            // Reachable", one starting with "Low" shows "Low Battery", one starting with "Not"
            // shows "Not Reporting".
            if (search.startsWith("Reachable")) {
                searchView1.setQuery("Not Reachable", false);
            } else if (search.startsWith("Low")) {
                searchView1.setQuery("Low Battery", false);
            } else if (search.startsWith("Not")) {
                searchView1.setQuery("Not Reporting", false);
            }
        }
    }

    /* options menu*/

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Returns true for every item, including ids not handled here, so each selection counts as
        // consumed.
        switch (item.getItemId()) {
            case R.id.menu_search:

                // Turns on live filtering while typing; only a new options menu turns it off
                // again.
                mSearchCheck = true;

                break;

            case R.id.menu_refresh:

        /* if ids selected */
                if (isNetworkAvailable()) {
                    // Same refresh as pull-to-refresh, but only the menu item's progress bar is
                    // shown.
                    if (isAdded()) {
                        items.clear();
                        final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
                        progressBar.setPadding(-20, 20, -20, 20);
                        item.setActionView(progressBar);
                        try {
                            // Any server failure is reported from the worker thread; this catch
                            // covers only errors before the thread starts.
                            Check(item);
                        } catch (Exception e1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setIcon(R.drawable.error);
                            builder.setTitle("Server Error ");
                            builder.setMessage("Unable to contact server")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setIcon(R.drawable.error);
                    builder.setTitle("Alert ");
                    builder.setMessage("No internet connection")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

                break;

            case R.id.menu_notification:

                // The notification screen is opened only with a connection; otherwise a dialog
                // explains why nothing happened.
                if (isNetworkAvailable()) //if the network is on
                {
                    if (isAdded()) {
                        Intent obj = new Intent(context, Notification.class);
                        startActivity(obj);
                    }
                } else {
                    // ask for turn on the network

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setIcon(R.drawable.error);
                    builder.setTitle("Alert ");
                    builder.setMessage("No internet connection")
                            .setCancelable(false)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

                break;
            /* when add items selected */
            case R.id.menu_add:

                // Opens ShowPosition without touching items, unlike a plain tap, which first
                // narrows items to one title; offline or detached, nothing happens and no message
                // is shown.
                if (isAdded() && isNetworkAvailable()) {
                    Intent obj = new Intent(context, ShowPosition.class);
                    startActivity(obj);
                }
                break;

            /* stop fast update  */
            case R.id.menu_stop:
                // Needs at least one selected title; only items.get(0), the earliest title still
                // selected, is sent, whatever the size of the selection.
                if (items.size() == 0) {
                    Toast.makeText(getContext(), "Select one device", Toast.LENGTH_LONG).show();
                } else {

               /* code to stop fast update*/
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog));
                    builder.setTitle("Alert");
                    builder.setMessage("Are you sure you want to stop fast update?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();

                                            // Shown on the UI thread before the worker starts and
                                            // cancelled in the worker's finally block.
                                            final AlertDialog progressDialog = new SpotsDialog(activity, R.style.Custom);
                                            progressDialog.show();
                                            Thread thread = new Thread() {
                                                @Override
                                                public void run() {
                                                    // Four 100 ms sleeps; the call is made after the
                                                    // first, so the spinner stays up for about 400 ms
                                                    // plus the call's duration, and an exception skips
                                                    // straight to finally.
                                                    int i = 0;
                                                    try {
                                                        while (i < 400) {
                                                            sleep(100);
                                                            i += 100;
                                                            if (i == 100) {
                                                                // Made on the worker thread because the SOAP call
                                                                // blocks on the network; its reply, or the
                                                                // "Exception" marker on failure, is shown unchanged
                                                                // in a dialog on the UI thread.
                                                                final String response = StopFastUpdate(MainActivity.session, MainActivity.domain, Landing.items.get(0));
                                                                activity.runOnUiThread(new Runnable() {

                                                                    public void run() {

                                                                        AlertDialog.Builder builder = new AlertDialog.Builder(new android.view.ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog));
                                                                        builder.setTitle("Response ");
                                                                        builder.setMessage(response)
                                                                                .setCancelable(false)
                                                                                .setPositiveButton("Ok",
                                                                                        new DialogInterface.OnClickListener() {
                                                                                            public void onClick(DialogInterface dialog, int id) {
                                                                                                dialog.cancel();
                                                                                            }
                                                                                        });
                                                                        AlertDialog alert = builder.create();
                                                                        alert.show();


                                                                    }
                                                                });
                                                            }
                                                        }
                                                    } catch (Exception e) {

                                                    } finally {
                                                        // Runs on every outcome, including an exception from
                                                        // the call or an interrupted sleep.
                                                        progressDialog.cancel();
                                                    }


                                                }
                                            };
                                            thread.start();
                                        }
                                    });
                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });


                    AlertDialog alert = builder.create();
                    alert.show();


                }


                break;


        }

        return true;
    }

    /* query text listener for search */

    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {
        // A submitted query filters whether or not mSearchCheck is set; exceptions such as a
        // missing adapter are swallowed, and returning false leaves the SearchView's default
        // submit handling in place.
        @Override
        public boolean onQueryTextSubmit(String query) {

            try {
                adapter.getFilter().filter(query);
            } catch (Exception e) {
                e.toString();
            }
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {


            try {

                // Text typed or set without submit filters only after the search item was
                // selected, so setQuery calls with submit false do not filter while the flag is
                // off.
                if (mSearchCheck) {
                    adapter.getFilter().filter(newText);
                }
            } catch (Exception e) {
            }
            return false;
        }
    };


    /*  WEB SERVICE FUNCTION */


/*get vehicles web method*/

    public String GetVehicles(String SessionID, String DomainName) {
        // Sends a SOAP 1.1 request carrying only the session id. DomainName is used as a plain
        // prefix, so it must already end with the separator the service page is appended to.
        // Returns the reply as text, or the "Exception" marker when the call throws.
        String NAMESPACE = WSDL_TARGET_NAMESPACE;

        DomainName = DomainName + "TelnenexWebService.asmx";
        String URL = DomainName;
        String METHOD_NAME = "GetVehicles";
        String SOAP_ACTION = NAMESPACE + METHOD_NAME;

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo pi5 = new PropertyInfo();
        pi5.setName("SessionId");
        pi5.setValue(SessionID);
        pi5.setType(String.class);
        request.addProperty(pi5);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // Makes ksoap2 write the envelope in the form .NET ASMX services expect, with parameters
        // in the request namespace.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // Timeout in milliseconds for the HTTP call, 60 seconds.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60000);

        // Starts as the failure marker, so any exception before getResponse returns leaves
        // "Exception" as the result.
        Object response = "Exception";
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            response = envelope.getResponse();
        } catch (Exception ex) {
            // on failure the "Exception" marker is returned
        }
        return response.toString();

    }


    /*stop fast update*/

    public String StopFastUpdate(String SessionID, String DomainName, String VehicleID) {
        // Same envelope as GetVehicles plus a VehicleId parameter; its caller passes a title from
        // items, and titles are the VehicleID values parsed by cretearray.
        String NAMESPACE = WSDL_TARGET_NAMESPACE;
        Object res = "Exception";
        DomainName = DomainName + "TelnenexWebService.asmx";
        String URL = DomainName;
        String METHOD_NAME = "StopFastUpdate";
        String SOAP_ACTION = "http://tempuri.org/StopFastUpdate";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo pi5 = new PropertyInfo();
        pi5.setName("SessionId");
        pi5.setValue(SessionID);
        pi5.setType(String.class);
        request.addProperty(pi5);

        PropertyInfo pvehicleid = new PropertyInfo();
        pvehicleid.setName("VehicleId");
        pvehicleid.setValue(VehicleID);
        pvehicleid.setType(String.class);
        request.addProperty(pvehicleid);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60000);

        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            res = envelope.getResponse();
        } catch (Exception ex) {
            // on failure the "Exception" marker is returned
        }
        return res.toString();

    }


    /*get vehicles position*/

    public String GetVehiclesPosition(String SessionID, String DomainName, String VehicleID) {
        // The id is sent in a parameter named "vehicle". Unlike the other two calls, a failure
        // returns the exception's text, not the "Exception" marker, so callers cannot test for
        // failure by comparing with that marker.
        String NAMESPACE = WSDL_TARGET_NAMESPACE;

        DomainName = DomainName + "TelnenexWebService.asmx";
        String URL = DomainName;
        String METHOD_NAME = "GetVehicleLastPosition";
        String SOAP_ACTION = "http://tempuri.org/GetVehicleLastPosition";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo Pl = new PropertyInfo();
        Pl.setName("SessionId");
        Pl.setValue(SessionID);                //session
        Pl.setType(String.class);
        request.addProperty(Pl);


        PropertyInfo P2 = new PropertyInfo();
        P2.setName("vehicle");
        P2.setValue(VehicleID);
        P2.setType(String.class);
        request.addProperty(P2);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60000);

        Object response;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            response = envelope.getResponse();
        } catch (Exception ex) {
            response = ex.toString();
        }
        return response.toString();

    }

    /* create array break the string into different different string token and create array*/
    public void cretearray() {
        // Parses result as a JSON array and appends one entry per element with a non-blank
        // VehicleID to each of the five accumulator strings, then splits them into the static
        // arrays. It never clears the strings, so a caller that wants only the new reply must
        // reset them first, as Check(MenuItem) does.
        try {
            JSONArray json_Arr = new JSONArray(result);

            // A result that is not a JSON array, such as the failure marker, throws before this
            // loop and leaves the strings unchanged.
            for (int i = 0; i < json_Arr.length(); i++) {

                try {

                    JSONObject json_temp = json_Arr.getJSONObject(i);
                    // Read before anything is appended, so an element without remarks adds to no
                    // string.
                    String remarks = json_temp.getString("remarks");
                    if(json_temp.getString("VehicleID").trim().length()>0){
                        // vehicles gets "#" plus the ID each time, so after a reset the string
                        // starts with "#" and split("#") yields an empty entry 0. For IDs "A" and
                        // "B" it is "#A#B", which splits to "", "A", "B", so readers start at
                        // index 1. An element with a blank VehicleID adds to none of the five
                        // strings.
                        vehicles = vehicles + "#" + json_temp.getString("VehicleID");
                    } else {
                        continue;
                    }

                    // A location of one character or less becomes "NA", so a short or empty
                    // location still adds an entry rather than being skipped.
                    if (json_temp.getString("Location").length() > 1) {
                        locations = locations + " #" + json_temp.getString("Location");
                    }else {
                        locations = locations + " #" + "NA";
                    }

                    // isNull is checked first because getString on a JSON null returns text rather
                    // than an empty string; a null or empty Battery becomes "0", so parseInt later
                    // gets a number.
                    if(!(json_temp.isNull("Battery")) && !(json_temp.getString("Battery").isEmpty())) {
                        batteries = batteries + " #" + json_temp.getString("Battery");
                    } else{
                        batteries = batteries + " #" +"0";
                    }

                    // Matched by prefix in this order, so the first matching branch wins; remarks
                    // starting with "Reporting" keep their full text as status on green, and any
                    // unknown prefix keeps its full text on black.
                    if (remarks.startsWith("VM")) {
                        color = color + "#green";
                        status = status + "#Vehicle Moving";
                    } else if (remarks.startsWith("VH")) {
                        color = color + "#red";
                        status = status + "#Vehicle Halted";

                    } else if (remarks.startsWith("VI")) {
                        color = color + "#lightgreen";
                        status = status + "#Vehicle Idling";
                    } else if (remarks.startsWith("NR")) {
                        color = color + "#black";
                        status = status + "#Not Reachable";
                    } else if (remarks.startsWith("OS")) {
                        color = color + "#yellow";
                        status = status + "#Over speed";
                    } else if (remarks.startsWith("GNA")) {
                        color = color + "#grey";
                        status = status + "#GPS Not Active";
                    } else if (remarks.startsWith("PBP")) {
                        color = color + "#pink";
                        status = status + "#Panic Button Pressed";
                    } else if (remarks.startsWith("VO")) {
                        color = color + "#green";
                        status = status + "#Vehicle ON";
                    }else if (remarks.startsWith("VF")) {
                        color = color + "#red";
                        status = status + "#Vehicle OFF";
                    }else if (remarks.startsWith("Reporting")) {
                        color = color + "#green";
                        status = status + "#"+remarks;
                    }else {
                        color = color + "#black";
                        status = status + "#"+remarks;
                    }

                } catch (JSONException e) {
                    // A missing key or a non-object element ends work on that element at the
                    // failing read and moves on to the next; anything already appended for it
                    // stays.
                    e.toString();
                }


            }
        } catch (JSONException e) {
            // an unparsable result leaves the collected strings as they are
        }

        try {
          /* break into array*/
            titles = vehicles.split("#");
            descriptions = status.split("#");
            images = color.split("#");
            address = locations.split("#");
            battery = batteries.split("#");

        } catch (Exception e) {

            if (!isNetworkAvailable()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setIcon(R.drawable.error);
                builder.setTitle("Alert ");
                builder.setMessage("No Internet Connection.")
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setIcon(R.drawable.error);
                builder.setTitle("Error ");
                builder.setMessage("OOPS server error, try after sometime.")
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();

            }

        }

    }


    /**
     * Fetches and parses the vehicle list on a worker thread without resetting the accumulator
     * strings or touching the list view, so a successful parse appends to what the last run left.
     */
    public void Check() {
        Thread thread = new Thread() {
            //Overriding run() method.
            public void run() {

                int i = 0;
                try {
                    while (i < 400)
                    // while the count is less than 400 sleep for 100 mili second
                    {
                        sleep(100);
                        i += 100;//increase count by 100
                        if (i == 100) {
                            try {

                                result = GetVehicles(MainActivity.session, MainActivity.domain);

                                // Only a reply other than the marker is parsed; on the marker the
                                // thread returns after the dialog, and the finally block still
                                // sets executed.
                                if (!result.equals("Exception")) {
                                    cretearray();
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setIcon(R.drawable.error);
                                    builder.setTitle("Error ");
                                    builder.setMessage("OOPS server error, try after sometime.")
                                            .setCancelable(false)
                                            .setPositiveButton("Ok",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                    return;
                                }

                            } catch (Exception e) {
                                // Any failure in the fetch, the parse or the dialog puts the
                                // marker back in result and ends the thread.
                                result = "Exception";
                                return;
                            }
                        }
                    }

                } catch (Exception e) {
                    result = "Exception";
                } finally {
                    executed = true;
                }


            }
        };
        thread.start();//start thread

    }


    /**
     * Fetches one vehicle's last position on a worker thread into result_position; completion is
     * signalled only by executed, set in the finally block.
     */
    public void CheckPosition(String vehicleID) {
        final String vehID = vehicleID;
        Thread thread = new Thread() {
            //Overriding run() method.
            public void run() {

                int i = 0;
                try {
                    while (i < 400)
                    // while the count is less than 400 sleep for 100 mili second
                    {
                        sleep(100);
                        i += 100;//increase count by 100
                        if (i == 100) {
                            // Called once, after the first 100 ms sleep; the remaining three
                            // sleeps only delay the finally block.
                            result_position = GetVehiclesPosition(MainActivity.session, MainActivity.domain, vehID);
                        }
                    }

                } catch (Exception e) {
                    result_position = "Exception";
                } finally {
                    executed = true;
                }


            }
        };
        thread.start();//start thread

    }


    /**
     * Resets the five accumulator strings on the calling thread before the worker starts, so the
     * next parse holds only the new reply. item is the menu item showing the progress bar, and its
     * action view is cleared again after a server error and after a successful rebuild.
     */
    public void Check(final MenuItem item) {
        vehicles = "";
        status = "";
        color = "";
        locations = "";
        batteries = "";

        Thread my = new Thread() {
            @Override
            public void run() {
                int i = 0;
                try {
                    while (i < 400) {
                        sleep(100);
                        i += 100; // increase the count by 100
                        if (i == 100) {
                            // Compared ignoring case here, unlike Check(), which uses equals.
                            result = GetVehicles(MainActivity.session, MainActivity.domain);
                            if (result.equalsIgnoreCase("Exception")) {
                                // The dialog and the refresh spinners belong to the main thread.
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        item.setActionView(null);
                                        swipeRefreshLayout.setRefreshing(false);
                                        // The dialog is skipped when the host is finishing, since
                                        // a dialog on a finishing activity can fail to attach to
                                        // its window.
                                        if (!((Activity) context).isFinishing()) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            builder.setIcon(R.drawable.error);
                                            builder.setTitle("Error ");
                                            builder.setMessage("OOPS server error, try after sometime.")
                                                    .setCancelable(false)
                                                    .setPositiveButton("Ok",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.cancel();
                                                                }
                                                            });
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        }

                                    }
                                });
                                // Returns before the rebuild is posted, so the list keeps the rows
                                // from the previous split while result holds the marker.
                                return;
                            } else {
                                cretearray();

                            }
                        }
                    }

                    // We need to use a handler here, otherwise:
                    // "Only the original thread that created a view hierarchy can touch its views."
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            try {

                                // Posted only after all four sleeps end, so the list updates about
                                // 400 ms after the loop began plus the call time.
                                item.setActionView(null);
                                swipeRefreshLayout.setRefreshing(false);
                                // rowItems is emptied and refilled with the same index-1 loop as
                                // onCreateView; an exception here, such as a bad battery value, is
                                // swallowed and no new adapter is set.
                                rowItems.clear();
                                for (int i = 1; i < titles.length; i++) {

                                    RowItem item = new RowItem(images[i], titles[i], descriptions[i], address[i], Integer.parseInt(battery[i].trim()));
                                    rowItems.add(item);
                                }
                                try {
                                    // Already on the main thread through the handler, so
                                    // runOnUiThread runs the block at once; the new adapter
                                    // replaces the old one and with it any active filter.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            adapter = new CustomListViewAdapter(context, R.layout.mylist, rowItems);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();


                                        }
                                    });
                                } catch (Exception e) {
                                    executed = true;
                                    return;
                                }
                                // The search value is applied again after the new adapter is set,
                                // so a search passed through newInstance survives a refresh.
                                if (search.length() > 1) {
                                    MenuItem searchItem1 = m.findItem(R.id.menu_search);
                                    SearchView searchView1 = (SearchView) searchItem1.getActionView();
                                    searchItem1.expandActionView();
                                    searchView1.clearFocus();
                                    searchView1.setQuery(search, true);
                                    // Only the "Reachable" prefix gets its label replaced here;
                                    // searches starting with "Low" or "Not" keep the raw value
                                    // shown in the box.
                                    if (search.startsWith("Reachable")) {
                                        searchView1.setQuery("Not Reachable", false);
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }


                    });
                } catch (Exception e) {
                    executed = true;
                } finally {
                    executed = true;
                }
            }
        };

        my.start(); // start a thread
    }

    /**
     * Reports whether an active network is connected; if the check itself throws, for example with
     * activity null, it returns true, so callers go ahead and try the call.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            return true;
        }
    }


    /**
     * Only builds timerTask; like any TimerTask it runs only once scheduled on a Timer. When run,
     * it copies AlarmReceiver.count into the badge and rebinds the badge click, and does nothing
     * until menu1 and activity exist.
     */
    public void refreshbadge() {
        timerTask = new TimerTask() {
            @Override
            public void run() {

                try {
                    if (menu1 != null && activity != null) {

                        mCartItemCount = AlarmReceiver.count;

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
                    }
                } catch (Exception e) {

                }

            }
        };
    }

    /**
     * Hides the badge at zero and otherwise shows the count capped at 99: 5 shows "5", 150 shows
     * "99". Does nothing until textCartItemCount has been found in the menu's action view.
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
