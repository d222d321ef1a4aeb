/*
 * Backs a grid menu of captioned image tiles and turns a tap on a tile's image into a screen
 * change in the hosting activity. getView binds labels[p] and images[p] into a new cell and, when
 * the image is clicked, switches on the caption text. Most data tiles show a spinner and start a
 * worker thread. That thread calls a loader once, then polls the loader's static executed flag
 * every 100 ms. It hands the outcome to post, which opens a fragment in R.id.container or an
 * activity, or shows an error alert. All taps and dashboard share one spinner field,
 * progressDialog1.
 */
package com.telnenex.tracker.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenex.tracker.R;
import com.telnenex.tracker.adapter.AlarmReceiver;
import com.telnenex.tracker.ui.activity.Driver_Counseling;
import com.telnenex.tracker.ui.activity.LoginActivity;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.activity.Notification;
import com.telnenex.tracker.ui.activity.See_Route;

import dmax.dialog.SpotsDialog;

/**
 * Holds no per-tile state beyond the two arrays. Load outcomes are read from static fields of the
 * screen classes, such as executed, result, titles, totalcount and vehiclesNumbers. Those statics
 * outlive this adapter and are seen by every instance and by the screens themselves. Whichever
 * code last wrote one of them decides what the next tap sees, so a screen or a logout that changes
 * them changes how these tiles behave.
 */
public class CustomAndroidGridViewAdapter extends BaseAdapter {
    /**
     * Used for inflation, toasts, the MyPref preferences, the location service and the Report
     * Place start. It may be a different object from mActivity. Everything here that shows a
     * dialog, swaps a fragment or posts to the UI thread goes through mActivity instead, because
     * dialogs need an activity window to attach to.
     */
    private Context mContext;
    /**
     * Captions in grid order; its length is the tile count. Each caption is also the dispatch key
     * of the click switch, so a caption and its action can only change together. Renaming a
     * caption in the caller's array without renaming the matching case string detaches the tile
     * from its behaviour.
     */
    private final String[] labels;
    /**
     * Drawable resource ids read by position in getView and passed to setImageResource. Entry p is
     * the icon drawn above labels[p], so the two arrays must stay in the same order.
     */
    private final Integer[] images;
    /**
     * Supplies the UI thread used by post and changeMessage and hosts every dialog. After a cast
     * to FragmentActivity it also supplies the fragment manager for every container swap. post
     * checks its isDestroyed flag before running a result, and Logout finishes it.
     */
    private Activity mActivity;
    private ProgressDialog progressDialog;
    /**
     * Spinner for the most recent tap or dashboard call; each of them assigns a new SpotsDialog
     * here. Workers, changeMessage and posted runnables read the field when they run, not when
     * they were built. So if a second load starts while a first is still polling, the first load's
     * relabel and dismiss reach the second load's dialog. The field is typed AlertDialog, so the
     * SpotsDialog assignment compiles only because that class extends AlertDialog.
     */
    private AlertDialog progressDialog1;
    /**
     * Shared by every loader that relabels after a long wait. It is passed straight to
     * runOnUiThread rather than through post. So it runs even after mActivity is destroyed, and it
     * changes whichever dialog progressDialog1 holds at that moment.
     */
    private Runnable changeMessage = new Runnable() {
        @Override
        public void run() {
            // setMessage touches the dialog's views, so this runnable has to run on the UI thread.
            // Every caller reaches it through mActivity.runOnUiThread from a worker thread.
            progressDialog1.setMessage("Slow loading, please wait...");
        }
    };

    /** Runs a loader's result on the UI thread, unless the activity is destroyed by then. */
    private void post(final Runnable result) {
        // runOnUiThread runs the wrapper immediately when called on the UI thread and queues it
        // otherwise. Every caller of post here is a worker thread, so the wrapper is always
        // queued. The isDestroyed test is made when the wrapper finally runs. A result arriving
        // after the activity is torn down is therefore dropped instead of touching a dead window,
        // and the worker's own finally block still runs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isDestroyed()) {
                    result.run();
                }
            }
        });
    }

    /**
     * activity is used for dialogs, runOnUiThread and startActivity. For every fragment-opening
     * tile it is cast to FragmentActivity, so it must be one, or those taps throw
     * ClassCastException. context is used for inflation, toasts, SharedPreferences and system
     * services. labelList and imageList are parallel by index. The tile count comes from
     * labelList, so imageList must be at least as long, or getView throws
     * ArrayIndexOutOfBoundsException.
     */
    public CustomAndroidGridViewAdapter(Activity activity, Context context,
                                        String[] labelList, Integer[] imageList) {
        // Only references are stored; the arrays are not copied. Later writes by the caller into
        // labelList or imageList show up in the next getCount and getView calls. Nothing is
        // validated here, so a null labelList fails on the first getCount, and a null imageList
        // fails in the first getView.
        mContext = context;
        mActivity = activity;
        images = imageList;
        labels = labelList;
    }

    @Override
    public int getCount() {
        // An empty labels array gives an empty grid, and getView is then never called. No other
        // source changes the count, so the grid changes size only when the adapter is replaced.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        // No model object stands behind a tile, so getItem returns null for every position. An
        // AdapterView's getItemAtPosition passes that null through. Any item-level code must work
        // from the position, or from the caption text as the click handler does.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every tile reports id 0, so item ids cannot tell tiles apart. BaseAdapter's default
        // hasStableIds of false keeps the AdapterView from relying on these ids.
        return 0;
    }

    /**
     * Each call inflates a fresh cell and ignores convertView. As a result, every rebind builds a
     * new view tree and attaches a new click listener. The listener captures this call's TextView,
     * and a later tap reads its caption from there to pick the action.
     */
    @Override
    public View getView(int p, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent returns the layout root without parent layout params. The
        // grid then supplies its default params when it adds the cell, so any size set on the root
        // of gridview_custom_layout is not applied through the inflater.
        View gridView = inflater.inflate(R.layout.gridview_custom_layout, null);

        final TextView textView = (TextView) gridView
                .findViewById(R.id.gridview_text);
        final ImageView imageView = (ImageView) gridView
                .findViewById(R.id.gridview_image);

        // The image view's id is replaced by the position, so cell 0's image gets id 0 and cell
        // 3's gets 3. After this, findViewById(R.id.gridview_image) on the cell no longer finds
        // the image. Any code that looks the image up by its layout id has to use the position
        // instead.
        imageView.setId(p);
        // The click handler reads the caption back from this TextView rather than from labels. So
        // what decides the action is the text the cell shows at tap time, which is labels[p] as
        // set here.
        textView.setText(labels[p]);
        imageView.setImageResource(images[p]);
        // Only the image carries the listener, so taps on the caption area start none of the cases
        // below. All the actions run on the UI thread inside this onClick, apart from the loaders'
        // worker threads.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A spinner is made on every tap before the caption is inspected. So even tiles
                // that never show it, such as Logout or Report Place, replace the field's value
                // and detach any dialog an earlier load is still using. Direct-open paths later
                // call dismiss on this never-shown dialog, which has nothing to take down.
                progressDialog1 = new SpotsDialog(mActivity, R.style.Custom);
                // Matching is on the exact label text, including case and spaces. A label in
                // labelList must equal one of these case strings to do anything. An unmatched
                // label falls through with no effect beyond the dialog created above.
                switch (textView.getText().toString()) {
                    case "Dash Board":
                        // No connected network leads to the No internet connection alert below. In
                        // that case no thread is started and no static is reset.
                        if ((isNetworkAvailable())) {
                            // Cleared on the UI thread before the worker starts. The worker's loop
                            // then waits for it to turn true again, either from the load started
                            // by Check or from the totalcount branch below.
                            DashBoard.executed = false;
                            // Shown before the worker starts, so it is already up when the
                            // thread's first pass runs. The worker's finally block takes it down
                            // whichever way the thread ends.
                            progressDialog1.show();
                            // Loader instance only: the worker calls its Check, and a separate
                            // DashBoard is created for display after the wait.
                            final DashBoard dashBoard = new DashBoard();
                            // The worker learns that the load is done only by polling. Each pass
                            // sleeps 100 ms and adds 100 to c, so c tracks the milliseconds
                            // waited, for example 300 after three passes. No limit applies: the
                            // wait ends only when executed turns true or an exception leaves the
                            // loop.
                            Thread background = new Thread() {
                                public void run() {
                                    int c = 0;
                                    try {
                                        while (!DashBoard.executed) {
                                            sleep(100);
                                            c += 100;
                                            // c equals 100 only on the first pass, so the choice
                                            // below is made once per tap, about 100 ms after the
                                            // tap.
                                            if (c == 100) {
                                                // A totalcount of 0 starts a fresh load through
                                                // Check. Any other count skips the load and sets
                                                // executed itself, so the loop ends after the first
                                                // pass. Then the vehiclesNumbers left by the earlier
                                                // load decides the outcome. For example, with
                                                // totalcount 5 left from a previous visit, the
                                                // dashboard opens about 100 ms after the tap without
                                                // Check being called.
                                                if (DashBoard.totalcount == 0) {
                                                    dashBoard.Check();
                                                } else {
                                                    DashBoard.executed
                                                            = true;
                                                }
                                            }
                                        }
                                        // Called from the worker thread, post hands this
                                        // runnable to the main thread. The fragment swap and every
                                        // dialog below run there, after the wait has ended.
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A load counts as failed when vehiclesNumbers
                                                // contains the text "Exception". The container then
                                                // keeps its current fragment and the error alert is
                                                // shown. The test relies on vehiclesNumbers being
                                                // non-null once executed is true; a throw here would
                                                // happen on the UI thread, outside the worker's try.
                                                if (!DashBoard.vehiclesNumbers
                                                        .contains("Exception")) {
                                                    // The loader from the worker is not reused; a new
                                                    // DashBoard is put in the container.
                                                    DashBoard dashBoard
                                                            = new DashBoard();
                                                    FragmentManager fragmentManager
                                                            = ((FragmentActivity)
                                                            mActivity)
                                                            .getSupportFragmentManager();
                                                    // commitAllowingStateLoss lets the replace go ahead
                                                    // even after the activity has saved its instance
                                                    // state, as happens when the result lands while the
                                                    // app is in the background. A change made that way
                                                    // can be lost if the activity is later recreated.
                                                    // The commit is scheduled on the main thread rather
                                                    // than run at once.
                                                    fragmentManager
                                                            .beginTransaction()
                                                            .replace(R.id.container,
                                                                    dashBoard)
                                                            .commitAllowingStateLoss();
                                                    // Set on each fragment opened from this menu.
                                                    Gridmenu.lastpage
                                                            = "Gridmenu";
                                                    // The success path dismisses the spinner on the UI
                                                    // thread. The worker's finally block also calls
                                                    // dismiss, and whichever runs second finds it
                                                    // already gone.
                                                    progressDialog1.dismiss();
                                                } else {
                                                    // Error alert on mActivity, wrapped in the Holo
                                                    // light dialog theme. setCancelable(false) stops
                                                    // back presses and outside taps from closing it, so
                                                    // Ok is the only way out. Ok just cancels the dialog
                                                    // and changes no state; retrying means tapping the
                                                    // tile again.
                                                    Builder alert =
                                                            new Builder(
                                                                    new ContextThemeWrapper(
                                                                            mActivity,
                                                                            android.R.style.Theme_Holo_Light_Dialog));
                                                    alert.setIcon(R.drawable.error);
                                                    alert.setTitle("Error ");
                                                    alert.setMessage(
                                                            "OOPS Unable to contact server")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Ok",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                final DialogInterface dialog,
                                                                                final int id) {
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                    AlertDialog alertDialog = alert.create();
                                                    alertDialog.show();
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        // Only exceptions raised on the worker reach this catch,
                                        // such as an interrupted sleep or a throw from Check or
                                        // from a static read in the loop. Anything thrown inside a
                                        // posted runnable runs later on the UI thread and is not
                                        // caught here. Either way the user sees the same server
                                        // alert as for a failed load.
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Builder alert = new Builder(
                                                        new ContextThemeWrapper(
                                                                mActivity,
                                                                android.R.style.Theme_Holo_Light_Dialog));
                                                alert.setIcon(R.drawable.error);
                                                alert.setTitle("Error ");
                                                alert.setMessage(
                                                        "OOPS Unable to contact server")
                                                        .setCancelable(false)
                                                        .setPositiveButton("Ok",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(
                                                                            final DialogInterface dialog,
                                                                            final int id) {
                                                                        dialog.cancel();
                                                                    }
                                                                });
                                                AlertDialog alertDialog = alert.create();
                                                alertDialog.show();
                                            }
                                        });
                                    } finally {
                                        // Runs on the worker right after post has queued the
                                        // result. So the spinner is dismissed on every way out of
                                        // the thread, including both error paths, whose alerts
                                        // never dismiss it themselves. The posted success branch
                                        // may therefore find the spinner already dismissed.
                                        progressDialog1.dismiss();
                                    }
                                }
                            };
                            // The click returns as soon as the thread is started. The rest of this
                            // tap's work happens in the worker and in the runnable it posts.
                            background.start();
                        } else {
                            // Offline path: the alert is built and shown on the UI thread inside
                            // the click. The spinner is not shown and no static is touched; Ok
                            // only closes the alert.
                            Builder alert =
                                    new Builder(
                                            new ContextThemeWrapper(mActivity,
                                                    android.R.style.Theme_Holo_Light_Dialog));
                            alert.setIcon(R.drawable.error);
                            alert.setTitle("Alert ");
                            alert.setMessage(
                                    "No internet connection")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        final DialogInterface dialog,
                                                        final int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                        break;
                    // Live Tracking reloads the Landing vehicle list on every tap, even when
                    // titles already holds one. The tiles below it instead open their screen at
                    // once when titles is set.
                    case "Live Tracking":
                        if ((isNetworkAvailable())) {
                            // The shared items list is emptied on the UI thread before the worker
                            // starts. So nothing from an earlier load remains in it when the
                            // reload begins.
                            Landing.items.clear();
                            progressDialog1.show();
                            // Loader instance: only its Check is used. The container later gets a
                            // different, new Landing.
                            final Landing landing = new Landing();
                                Thread background = new Thread() {
                                    public void run() {
                                        int c = 0;
                                        try {
                                            // Reset first, so every tap calls Check and never reuses
                                            // an earlier Landing result.
                                            Landing.executed = false;
                                            // Same polling scheme as Dash Board, but with no
                                            // totalcount shortcut. Check is always issued on the
                                            // first 100 ms pass, and this loop never relabels the
                                            // spinner however long it waits.
                                            while (!Landing.executed) {
                                                sleep(100);
                                                c += 100;
                                                if (c == 100) {
                                                    landing.Check();

                                                }
                                            }
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A null result after the wait produces nothing: no
                                                    // screen change, toast or alert. The spinner is
                                                    // still taken down by the worker's finally block, so
                                                    // to the user the tap just ends.
                                                    if (Landing.result == null) {
                                                    } else {
                                                        // A result with null titles is reported with a short
                                                        // No vehicles toast, and the grid stays on screen.
                                                        // On this path the text of result is not checked for
                                                        // "Exception"; only the two null tests decide.
                                                        if (Landing.titles
                                                                == null) {
                                                            Toast.makeText(
                                                                    mContext,
                                                                    "No vehicles",
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                        } else {
                                                            Landing landing
                                                                    = new Landing();
                                                            FragmentManager fragmentManager
                                                                    = ((FragmentActivity)
                                                                    mActivity)
                                                                    .getSupportFragmentManager();
                                                            fragmentManager
                                                                    .beginTransaction()
                                                                    .replace(R.id.container,
                                                                            landing)
                                                                    .commitAllowingStateLoss();
                                                            Gridmenu.lastpage
                                                                    = "Gridmenu";
                                                            // islanding is set true only on this path among all
                                                            // the tiles, and no tile here sets it back to false.
                                                            MainActivity.islanding = true;
                                                            progressDialog1.dismiss();
                                                        }
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Builder alert =
                                                            new Builder(
                                                                    new ContextThemeWrapper(
                                                                            mActivity,
                                                                            android.R.style.Theme_Holo_Light_Dialog));
                                                    alert.setIcon(R.drawable.error);
                                                    alert.setTitle("Error ");
                                                    alert.setMessage(
                                                            "OOPS Unable to contact server")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Ok",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                final DialogInterface dialog,
                                                                                final int id) {
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                    AlertDialog alertDialog = alert.create();
                                                    alertDialog.show();
                                                }
                                            });
                                        } finally {
                                            progressDialog1.dismiss();
                                        }
                                    }
                                };
                            background.start();
                        } else {
                            Builder alert =
                                    new Builder(
                                            new ContextThemeWrapper(mActivity,
                                                    android.R.style.Theme_Holo_Light_Dialog));
                            alert.setIcon(R.drawable.error);
                            alert.setTitle("Alert ");
                            alert.setMessage(
                                    "No internet connection")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        final DialogInterface dialog,
                                                        final int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                        break;

                    case "Show Route":
                        // A non-null titles is treated as an already loaded vehicle list. The else
                        // branch then opens ShowRoute at once, with no network check and no
                        // reload. Only a null titles, such as the one Logout leaves, sends the tap
                        // through the load.
                        if (Landing.titles == null) {
                            // The connectivity check sits inside the load path only, so a tap made
                            // while titles is set opens the route screen even offline.
                            if ((isNetworkAvailable())) {
                                Landing.items.clear();
                                progressDialog1.show();
                                final Landing landing = new Landing();
                                Thread background = new Thread() {
                                    public void run() {
                                        int c = 0;
                                        try {
                                            // Reset first, so a failed earlier load is tried again
                                            // rather than reused.
                                            Landing.executed = false;
                                            while (!Landing.executed) {
                                                sleep(100);
                                                c += 100;
                                                if (c == 100) {
                                                    landing.Check();

                                                }
                                            }
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (Landing.result == null) {
                                                    } else {
                                                        if (Landing.titles
                                                                == null) {
                                                            Toast.makeText(
                                                                    mContext,
                                                                    "No vehicles",
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                        } else {
                                                            // Success is judged on titles alone. Once result is
                                                            // non-null, a non-null titles opens ShowRoute, and
                                                            // the text of result is not inspected for
                                                            // "Exception".
                                                            ShowRoute showRoute
                                                                    = new ShowRoute();
                                                            FragmentManager fragmentManager
                                                                    = ((FragmentActivity)
                                                                    mActivity)
                                                                    .getSupportFragmentManager();
                                                            // lastpage is set before the commit here and after
                                                            // it in most other tiles. The commit is only
                                                            // scheduled, so the order changes nothing visible.
                                                            Gridmenu.lastpage
                                                                    = "Gridmenu";
                                                            fragmentManager
                                                                    .beginTransaction()
                                                                    .replace(R.id.container,
                                                                            showRoute)
                                                                    .commitAllowingStateLoss();
                                                            progressDialog1.dismiss();

                                                        }
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Builder alert =
                                                            new Builder(
                                                                    new ContextThemeWrapper(
                                                                            mActivity,
                                                                            android.R.style.Theme_Holo_Light_Dialog));
                                                    alert.setIcon(R.drawable.error);
                                                    alert.setTitle("Error ");
                                                    alert.setMessage(
                                                            "OOPS Unable to contact server")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Ok",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                final DialogInterface dialog,
                                                                                final int id) {
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                    AlertDialog alertDialog = alert.create();
                                                    alertDialog.show();
                                                }
                                            });
                                        } finally {
                                            progressDialog1.dismiss();
                                        }
                                    }
                                };
                                background.start();
                            } else {
                                Builder alert =
                                        new Builder(
                                                new ContextThemeWrapper(mActivity,
                                                        android.R.style.Theme_Holo_Light_Dialog));
                                alert.setIcon(R.drawable.error);
                                alert.setTitle("Alert ");
                                alert.setMessage(
                                        "No internet connection")
                                        .setCancelable(false)
                                        .setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            final DialogInterface dialog,
                                                            final int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                AlertDialog alertDialog = alert.create();
                                alertDialog.show();
                            }
                        } else {
                            // Direct path: the fragment is swapped inside the click on the UI
                            // thread, not through post. So the isDestroyed guard is not involved,
                            // and the spinner made for this tap was never shown.
                            ShowRoute showRoute = new ShowRoute();
                            FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                            Gridmenu.lastpage = "Gridmenu";
                            fragmentManager.beginTransaction()
                                    .replace(R.id.container, showRoute)
                                    .commitAllowingStateLoss();
                            progressDialog1.dismiss();
                        }

                        break;

                    // Distance Report follows Show Route step for step, with DistanceReport as the
                    // target. It loads Landing only when titles is null and otherwise opens at
                    // once.
                    case "Distance Report":
                        if (Landing.titles == null) {
                            if ((isNetworkAvailable())) {
                                Landing.items.clear();
                                progressDialog1.show();
                                final Landing landing = new Landing();
                                Thread background = new Thread() {
                                    public void run() {
                                        int c = 0;
                                        try {
                                            // Reset first, so a failed earlier load is tried again
                                            // rather than reused.
                                            Landing.executed = false;
                                            while (!Landing.executed) {
                                                sleep(100);
                                                c += 100;
                                                if (c == 100) {
                                                    landing.Check();

                                                }
                                            }
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (Landing.result == null) {
                                                    } else {
                                                        // When the reload leaves titles null, the No
                                                        // vehicles toast appears and DistanceReport is not
                                                        // opened. The worker's finally block removes the
                                                        // spinner.
                                                        if (Landing.titles
                                                                == null) {
                                                            Toast.makeText(
                                                                    mContext,
                                                                    "No vehicles",
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                        } else {
                                                            // The report fragment gets no arguments, and a new
                                                            // instance is created each time success is reached.
                                                            DistanceReport distancerport = new DistanceReport();
                                                            FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                                                            fragmentManager.beginTransaction().replace(R.id.container, distancerport).commitAllowingStateLoss();
                                                            Gridmenu.lastpage = "Gridmenu";
                                                            progressDialog1.dismiss();
                                                        }
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Builder alert =
                                                            new Builder(
                                                                    new ContextThemeWrapper(
                                                                            mActivity,
                                                                            android.R.style.Theme_Holo_Light_Dialog));
                                                    alert.setIcon(R.drawable.error);
                                                    alert.setTitle("Error ");
                                                    alert.setMessage(
                                                            "OOPS Unable to contact server")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Ok",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                final DialogInterface dialog,
                                                                                final int id) {
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                    AlertDialog alertDialog = alert.create();
                                                    alertDialog.show();
                                                }
                                            });
                                        } finally {
                                            progressDialog1.dismiss();
                                        }
                                    }
                                };
                                background.start();
                            } else {
                                Builder alert =
                                        new Builder(
                                                new ContextThemeWrapper(mActivity,
                                                        android.R.style.Theme_Holo_Light_Dialog));
                                alert.setIcon(R.drawable.error);
                                alert.setTitle("Alert ");
                                alert.setMessage(
                                        "No internet connection")
                                        .setCancelable(false)
                                        .setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            final DialogInterface dialog,
                                                            final int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                AlertDialog alertDialog = alert.create();
                                alertDialog.show();
                            }
                        } else {
                            // Taken whenever an earlier tap or screen left titles non-null.
                            // Nothing checks how long ago that list was loaded.
                            DistanceReport distancerport = new DistanceReport();
                            FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                            Gridmenu.lastpage = "Gridmenu";
                            fragmentManager.beginTransaction().replace(R.id.container, distancerport).commitAllowingStateLoss();
                            progressDialog1.dismiss();

                        }
                        break;


                    // Route Report uses the same Landing gate and opens DetailRouteReport: it
                    // loads when titles is null and opens at once otherwise.
                    case "Route Report":
                        if (Landing.titles == null) {
                            if ((isNetworkAvailable())) {
                                // Cleared only on the load path. When titles is set, the items
                                // list is left as it is.
                                Landing.items.clear();
                                progressDialog1.show();
                                final Landing landing = new Landing();
                                Thread background = new Thread() {
                                    public void run() {
                                        int c = 0;
                                        try {
                                            // Reset first, so a failed earlier load is tried again
                                            // rather than reused.
                                            Landing.executed = false;
                                            while (!Landing.executed) {
                                                sleep(100);
                                                c += 100;
                                                if (c == 100) {
                                                    landing.Check();

                                                }
                                            }
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (Landing.result == null) {
                                                    } else {
                                                        if (Landing.titles
                                                                == null) {
                                                            Toast.makeText(
                                                                    mContext,
                                                                    "No vehicles",
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                        } else {
                                                            // Success again requires titles to be non-null after
                                                            // a non-null result. The spinner is dismissed here
                                                            // and once more by the worker's finally.
                                                            DetailRouteReport detailReport = new DetailRouteReport();
                                                            FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                                                            fragmentManager.beginTransaction().replace(R.id.container, detailReport).commitAllowingStateLoss();
                                                            Gridmenu.lastpage = "Gridmenu";
                                                            progressDialog1.dismiss();
                                                        }
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Builder alert =
                                                            new Builder(
                                                                    new ContextThemeWrapper(
                                                                            mActivity,
                                                                            android.R.style.Theme_Holo_Light_Dialog));
                                                    alert.setIcon(R.drawable.error);
                                                    alert.setTitle("Error ");
                                                    alert.setMessage(
                                                            "OOPS Unable to contact server")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Ok",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                final DialogInterface dialog,
                                                                                final int id) {
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                    AlertDialog alertDialog = alert.create();
                                                    alertDialog.show();
                                                }
                                            });
                                        } finally {
                                            progressDialog1.dismiss();
                                        }
                                    }
                                };
                                background.start();
                            } else {
                                Builder alert =
                                        new Builder(
                                                new ContextThemeWrapper(mActivity,
                                                        android.R.style.Theme_Holo_Light_Dialog));
                                alert.setIcon(R.drawable.error);
                                alert.setTitle("Alert ");
                                alert.setMessage(
                                        "No internet connection")
                                        .setCancelable(false)
                                        .setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            final DialogInterface dialog,
                                                            final int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                AlertDialog alertDialog = alert.create();
                                alertDialog.show();
                            }
                        } else {
                            DetailRouteReport detailReport = new DetailRouteReport();
                            FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                            Gridmenu.lastpage = "Gridmenu";
                            fragmentManager.beginTransaction().replace(R.id.container, detailReport).commitAllowingStateLoss();
                            progressDialog1.dismiss();
                        }
                        break;

                    // Check List is gated on the Landing vehicle list too, with CheckList as the
                    // screen. Its flow matches Route Report case for case.
                    case "Check List":
                        if (Landing.titles == null) {
                            if ((isNetworkAvailable())) {
                                Landing.items.clear();
                                progressDialog1.show();
                                final Landing landing = new Landing();
                                Thread background = new Thread() {
                                    public void run() {
                                        int c = 0;
                                        try {
                                            // Reset first, so a failed earlier load is tried again
                                            // rather than reused.
                                            Landing.executed = false;
                                            while (!Landing.executed) {
                                                sleep(100);
                                                c += 100;
                                                if (c == 100) {
                                                    landing.Check();

                                                }
                                            }
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (Landing.result == null) {
                                                    } else {
                                                        if (Landing.titles
                                                                == null) {
                                                            Toast.makeText(
                                                                    mContext,
                                                                    "No vehicles",
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                        } else {
                                                            CheckList checkList = new CheckList();
                                                            FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                                                            fragmentManager.beginTransaction().replace(R.id.container, checkList).commitAllowingStateLoss();
                                                            Gridmenu.lastpage = "Gridmenu";
                                                            progressDialog1.dismiss();
                                                        }
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Builder alert =
                                                            new Builder(
                                                                    new ContextThemeWrapper(
                                                                            mActivity,
                                                                            android.R.style.Theme_Holo_Light_Dialog));
                                                    alert.setIcon(R.drawable.error);
                                                    alert.setTitle("Error ");
                                                    alert.setMessage(
                                                            "OOPS Unable to contact server")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Ok",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                final DialogInterface dialog,
                                                                                final int id) {
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                    AlertDialog alertDialog = alert.create();
                                                    alertDialog.show();
                                                }
                                            });
                                        } finally {
                                            progressDialog1.dismiss();
                                        }
                                    }
                                };
                                background.start();
                            } else {
                                Builder alert =
                                        new Builder(
                                                new ContextThemeWrapper(mActivity,
                                                        android.R.style.Theme_Holo_Light_Dialog));
                                alert.setIcon(R.drawable.error);
                                alert.setTitle("Alert ");
                                alert.setMessage(
                                        "No internet connection")
                                        .setCancelable(false)
                                        .setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            final DialogInterface dialog,
                                                            final int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                AlertDialog alertDialog = alert.create();
                                alertDialog.show();
                            }
                        } else {

                            // Reached when titles is already set: CheckList opens without a
                            // spinner, a network check or a worker thread.
                            CheckList checkList = new CheckList();
                            FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                            Gridmenu.lastpage = "Gridmenu";
                            fragmentManager.beginTransaction().replace(R.id.container, checkList).commitAllowingStateLoss();
                            progressDialog1.dismiss();
                        }
                        break;


                    // Report Place runs no loader and shows no spinner. Both checks are immediate,
                    // and each failure gives a short toast rather than the alerts the other tiles
                    // use.
                    case "Report Place":
                        if (isNetworkAvailable()) {
                            // Location counts as available only when the GPS provider is enabled;
                            // see isLocationAvailable.
                            if (isLocationAvailable()) {
                                // The activity is started through mContext with
                                // FLAG_ACTIVITY_NEW_TASK. Android requires that flag when the
                                // starting context is not an Activity, and mContext may not be
                                // one.
                                Intent intent = new Intent(mContext, ReportPlaceOnMap.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, "Enable GPS", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "No internet", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // Notification starts its activity from mActivity after a connectivity check
                    // only. Nothing is loaded beforehand and the spinner is never shown.
                    case "Notification":
                        if ((isNetworkAvailable())) {
                            Intent notification = new Intent(mContext, Notification.class);
                            mActivity.startActivity(notification);
                        } else {
                            Builder alert =
                                    new Builder(
                                            new ContextThemeWrapper(mActivity,
                                                    android.R.style.Theme_Holo_Light_Dialog));
                            alert.setIcon(R.drawable.error);
                            alert.setTitle("Alert ");
                            alert.setMessage(
                                    "No internet connection")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        final DialogInterface dialog,
                                                        final int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                        break;
                    // JRM Route has the same shape as Notification, with See_Route as the activity
                    // started.
                    case "JRM Route":
                        if (isNetworkAvailable()) {
                            Intent id = new Intent(mContext, See_Route.class);
                            mActivity.startActivity(id);
                        } else {
                            Builder alert =
                                    new Builder(
                                            new ContextThemeWrapper(mActivity,
                                                    android.R.style.Theme_Holo_Light_Dialog));
                            alert.setIcon(R.drawable.error);
                            alert.setTitle("Alert ");
                            alert.setMessage(
                                    "No internet connection")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        final DialogInterface dialog,
                                                        final int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                        break;
                    // The checks run in a different order here: connectivity is tested first. With
                    // no network, even a loaded titles list leads to the alert, and nothing opens.
                    case "Driver Counselling":
                        if (isNetworkAvailable()) {
                            // A null titles means the Landing list is loaded before
                            // Driver_Counseling starts. A set titles starts it at once.
                            if (Landing.titles == null) {
                                Landing.items.clear();
                                progressDialog1.show();
                                final Landing landing = new Landing();
                                Thread background = new Thread() {
                                    public void run() {
                                        int c = 0;
                                        try {
                                            // Reset first, so a failed earlier load is tried again
                                            // rather than reused.
                                            Landing.executed = false;
                                            while (!Landing.executed) {
                                                sleep(100);
                                                c += 100;
                                                if (c == 100) {
                                                    landing.Check();
                                                }
                                            }
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (Landing.result == null) {
                                                    } else {
                                                        if (Landing.titles
                                                                == null) {
                                                            Toast.makeText(
                                                                    mContext,
                                                                    "No vehicles",
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                        } else {
                                                            // Success starts Driver_Counseling as a new activity
                                                            // on top rather than replacing a fragment. So
                                                            // lastpage is left alone, and the spinner is
                                                            // dismissed only by the worker's finally block.
                                                            Intent in = new Intent(mContext, Driver_Counseling.class);
                                                            mActivity.startActivity(in);
                                                        }
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Builder alert =
                                                            new Builder(
                                                                    new ContextThemeWrapper(
                                                                            mActivity,
                                                                            android.R.style.Theme_Holo_Light_Dialog));
                                                    alert.setIcon(R.drawable.error);
                                                    alert.setTitle("Error ");
                                                    alert.setMessage(
                                                            "OOPS Unable to contact server")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Ok",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                final DialogInterface dialog,
                                                                                final int id) {
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                    AlertDialog alertDialog = alert.create();
                                                    alertDialog.show();
                                                }
                                            });
                                        } finally {
                                            progressDialog1.dismiss();
                                        }
                                    }
                                };
                                background.start();
                            } else {
                                // Direct start from the UI thread. The spinner made for this tap
                                // stays unshown and is not dismissed.
                                Intent in = new Intent(mContext, Driver_Counseling.class);
                                mActivity.startActivity(in);
                            }
                        } else {
                            Builder alert =
                                    new Builder(
                                            new ContextThemeWrapper(mActivity,
                                                    android.R.style.Theme_Holo_Light_Dialog));
                            alert.setIcon(R.drawable.error);
                            alert.setTitle("Alert ");
                            alert.setMessage(
                                    "No internet connection")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        final DialogInterface dialog,
                                                        final int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                        break;
                    // Report an issue needs no network check and no loader. ReportIssue replaces
                    // the container straight away.
                    case "Report an issue":
                        ReportIssue reportissue = new ReportIssue();
                        FragmentManager fragmentManager1 = ((FragmentActivity) mActivity).getSupportFragmentManager();
                        fragmentManager1.beginTransaction().replace(R.id.container, reportissue).commitAllowingStateLoss();
                        Gridmenu.lastpage = "Gridmenu";
                        progressDialog1.dismiss();
                        break;

                    // Violation Report loads through ViolationReport1's own statics on every tap
                    // and relabels the spinner after a long wait. It does not touch the Landing
                    // list or titles.
                    case "Violation Report":
                        if (isNetworkAvailable()) {
                            progressDialog1.show();
                            final ViolationReport1 landing = new ViolationReport1();
                            Thread background = new Thread() {
                                public void run() {
                                    int c = 0;
                                    try {
                                        // Cleared on the worker before polling starts, so a flag
                                        // still true from an earlier load cannot end this wait on
                                        // its first test.
                                        ViolationReport1.executed = false;
                                        while (!ViolationReport1.executed) {
                                            sleep(100);
                                            c += 100;
                                            if (c == 100) {
                                                landing.Check();
                                            }
                                            // After 8 s of waiting, the spinner is relabelled.
                                            if (c == 8100) {
                                                // Reached on the 81st pass, when c has gone 100, 200
                                                // and so on up to 8100. The test is for exact
                                                // equality, so the relabel fires once per load.
                                                mActivity.runOnUiThread(changeMessage);
                                            }
                                        }
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Failure is detected by "Exception" in
                                                // ViolationReport1.result, so result must be
                                                // non-null once executed is true. A throw here would
                                                // happen on the UI thread, outside the worker's try.
                                                if (!(ViolationReport1.result).contains("Exception")) {
                                                    // A new ViolationReport1 becomes the fragment; the
                                                    // loader instance from the worker is not reused.
                                                    ViolationReport1 violationReport1 = new ViolationReport1();
                                                    FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                                                    fragmentManager.beginTransaction().replace(R.id.container, violationReport1).commitAllowingStateLoss();
                                                    Gridmenu.lastpage = "Gridmenu";
                                                    progressDialog1.dismiss();
                                                } else {
                                                    Builder alert =
                                                            new Builder(
                                                                    new ContextThemeWrapper(
                                                                            mActivity,
                                                                            android.R.style.Theme_Holo_Light_Dialog));
                                                    alert.setIcon(R.drawable.error);
                                                    alert.setTitle("Error ");
                                                    alert.setMessage(
                                                            "OOPS Unable to contact server")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Ok",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                final DialogInterface dialog,
                                                                                final int id) {
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                    AlertDialog alertDialog = alert.create();
                                                    alertDialog.show();
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Builder alert =
                                                        new Builder(
                                                                new ContextThemeWrapper(
                                                                        mActivity,
                                                                        android.R.style.Theme_Holo_Light_Dialog));
                                                alert.setIcon(R.drawable.error);
                                                alert.setTitle("Error ");
                                                alert.setMessage(
                                                        "OOPS Unable to contact server")
                                                        .setCancelable(false)
                                                        .setPositiveButton("Ok",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(
                                                                            final DialogInterface dialog,
                                                                            final int id) {
                                                                        dialog.cancel();
                                                                    }
                                                                });
                                                AlertDialog alertDialog = alert.create();
                                                alertDialog.show();
                                            }
                                        });
                                    } finally {
                                        progressDialog1.dismiss();
                                    }
                                }
                            };
                            background.start();
                        } else {
                            Builder alert =
                                    new Builder(
                                            new ContextThemeWrapper(mActivity,
                                                    android.R.style.Theme_Holo_Light_Dialog));
                            alert.setIcon(R.drawable.error);
                            alert.setTitle("Alert ");
                            alert.setMessage(
                                    "No internet connection")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        final DialogInterface dialog,
                                                        final int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                        break;
                    // Distance Summary is the Violation Report flow, with ConsolidatedReport's
                    // statics and fragment.
                    case "Distance Summary":
                        if (isNetworkAvailable()) {
                            progressDialog1.show();
                            final ConsolidatedReport landing = new ConsolidatedReport();
                            Thread background = new Thread() {
                                public void run() {
                                    int c = 0;
                                    try {
                                        // Reset on the worker, as for ViolationReport1, so each
                                        // tap waits for this tap's own Check.
                                        ConsolidatedReport.executed = false;
                                        while (!ConsolidatedReport.executed) {
                                            sleep(100);
                                            c += 100;
                                            if (c == 100) {
                                                landing.Check();
                                            }
                                            // After 8 s of waiting, the spinner is relabelled.
                                            if (c == 8100) {
                                                mActivity.runOnUiThread(changeMessage);
                                            }
                                        }
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Any result text without "Exception" counts as
                                                // success and opens a new ConsolidatedReport. No
                                                // item count or title list is checked.
                                                if (!(ConsolidatedReport.result).contains("Exception")) {
                                                    ConsolidatedReport consolidatedReport = new ConsolidatedReport();
                                                    FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                                                    fragmentManager.beginTransaction().replace(R.id.container, consolidatedReport).commitAllowingStateLoss();
                                                    Gridmenu.lastpage = "Gridmenu";
                                                    progressDialog1.dismiss();
                                                } else {
                                                    Builder alert =
                                                            new Builder(
                                                                    new ContextThemeWrapper(
                                                                            mActivity,
                                                                            android.R.style.Theme_Holo_Light_Dialog));
                                                    alert.setIcon(R.drawable.error);
                                                    alert.setTitle("Error ");
                                                    alert.setMessage(
                                                            "OOPS Unable to contact server")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Ok",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                final DialogInterface dialog,
                                                                                final int id) {
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                    AlertDialog alertDialog = alert.create();
                                                    alertDialog.show();
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Builder alert =
                                                        new Builder(
                                                                new ContextThemeWrapper(
                                                                        mActivity,
                                                                        android.R.style.Theme_Holo_Light_Dialog));
                                                alert.setIcon(R.drawable.error);
                                                alert.setTitle("Error ");
                                                alert.setMessage(
                                                        "OOPS Unable to contact server")
                                                        .setCancelable(false)
                                                        .setPositiveButton("Ok",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(
                                                                            final DialogInterface dialog,
                                                                            final int id) {
                                                                        dialog.cancel();
                                                                    }
                                                                });
                                                AlertDialog alertDialog = alert.create();
                                                alertDialog.show();
                                            }
                                        });
                                    } finally {
                                        progressDialog1.dismiss();
                                    }
                                }
                            };

                            background.start();
                        } else {
                            Builder alert =
                                    new Builder(
                                            new ContextThemeWrapper(mActivity,
                                                    android.R.style.Theme_Holo_Light_Dialog));
                            alert.setIcon(R.drawable.error);
                            alert.setTitle("Alert ");
                            alert.setMessage(
                                    "No internet connection")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        final DialogInterface dialog,
                                                        final int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                        break;

                    // Send Notification is gated on Landing.titles like Show Route. Its loop,
                    // however, relabels after a long wait, and its success test reads the text of
                    // result instead of titles.
                    case "Send Notification":
                        if (Landing.titles == null) {
                            if ((isNetworkAvailable())) {

                                Landing.items.clear();
                                progressDialog1.show();
                                final Landing landing = new Landing();
                                Thread background = new Thread() {
                                    public void run() {
                                        int c = 0;
                                        try {
                                            // Reset first, so a failed earlier load is tried again
                                            // rather than reused.
                                            Landing.executed = false;
                                            while (!Landing.executed) {
                                                sleep(100);
                                                c += 100;
                                                if (c == 100) {
                                                    landing.Check();
                                                }
                                                // After 8 s of waiting, the spinner is relabelled.
                                                if (c == 8100) {
                                                    mActivity.runOnUiThread(changeMessage);
                                                }
                                            }

                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // As in Live Tracking, a null result ends the tap
                                                    // with nothing shown beyond the spinner going away.
                                                    if (Landing.result == null) {
                                                    } else {
                                                        // Success means result lacks "Exception", and titles
                                                        // is not looked at again. A load that fills result
                                                        // but leaves titles null therefore still opens
                                                        // NotifyDriver, whereas Show Route would show No
                                                        // vehicles in that case.
                                                        if (!(Landing.result).contains("Exception")) {
                                                                NotifyDriver sendNotification = new NotifyDriver();
                                                                FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                                                                fragmentManager.beginTransaction().replace(R.id.container, sendNotification).commitAllowingStateLoss();
                                                                Gridmenu.lastpage = "Gridmenu";
                                                                progressDialog1.dismiss();
                                                            }
                                                        else {
                                                            Builder alert =
                                                                    new Builder(
                                                                            new ContextThemeWrapper(
                                                                                    mActivity,
                                                                                    android.R.style.Theme_Holo_Light_Dialog));
                                                            alert.setIcon(R.drawable.error);
                                                            alert.setTitle("Error ");
                                                            alert.setMessage(
                                                                    "OOPS Unable to contact server")
                                                                    .setCancelable(false)
                                                                    .setPositiveButton("Ok",
                                                                            new DialogInterface.OnClickListener() {
                                                                                public void onClick(
                                                                                        final DialogInterface dialog,
                                                                                        final int id) {
                                                                                    dialog.cancel();
                                                                                }
                                                                            });
                                                            AlertDialog alertDialog = alert.create();
                                                            alertDialog.show();
                                                        }
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Builder alert =
                                                            new Builder(
                                                                    new ContextThemeWrapper(
                                                                            mActivity,
                                                                            android.R.style.Theme_Holo_Light_Dialog));
                                                    alert.setIcon(R.drawable.error);
                                                    alert.setTitle("Error ");
                                                    alert.setMessage(
                                                            "OOPS Unable to contact server")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Ok",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                final DialogInterface dialog,
                                                                                final int id) {
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                    AlertDialog alertDialog = alert.create();
                                                    alertDialog.show();
                                                }
                                            });
                                        } finally {
                                            progressDialog1.dismiss();
                                        }
                                    }
                                };
                                background.start();
                        }
                            else {
                                Builder alert =
                                        new Builder(
                                                new ContextThemeWrapper(mActivity,
                                                        android.R.style.Theme_Holo_Light_Dialog));
                                alert.setIcon(R.drawable.error);
                                alert.setTitle("Alert ");
                                alert.setMessage(
                                        "No internet connection")
                                        .setCancelable(false)
                                        .setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            final DialogInterface dialog,
                                                            final int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                AlertDialog alertDialog = alert.create();
                                alertDialog.show();
                            }
                        }

                        else {
                            // With titles already set, NotifyDriver opens at once with no network
                            // check.
                            NotifyDriver sendNotification = new NotifyDriver();
                            FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.container, sendNotification).commitAllowingStateLoss();
                            Gridmenu.lastpage = "Gridmenu";
                            progressDialog1.dismiss();
                        }
                        break;

                    // Report Accident mirrors Send Notification, opening Accident_Spot instead of
                    // NotifyDriver.
                    case "Report Accident":
                        if (Landing.titles == null) {
                            if ((isNetworkAvailable())) {

                                Landing.items.clear();
                                progressDialog1.show();
                                final Landing landing = new Landing();
                                Thread background = new Thread() {
                                    public void run() {
                                        int c = 0;
                                        try {
                                            // Reset first, so a failed earlier load is tried again
                                            // rather than reused.
                                            Landing.executed = false;
                                            while (!Landing.executed) {
                                                sleep(100);
                                                c += 100;
                                                if (c == 100) {
                                                    landing.Check();
                                                }
                                                // After 8 s of waiting, the spinner is relabelled.
                                                if (c == 8100) {
                                                    mActivity.runOnUiThread(changeMessage);
                                                }
                                            }
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (Landing.result == null) {
                                                    } else {
                                                        if (!(Landing.result).contains("Exception")) {
                                                                Accident_Spot accidentSpot = new Accident_Spot();
                                                                FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                                                                fragmentManager.beginTransaction().replace(R.id.container, accidentSpot).commitAllowingStateLoss();
                                                                Gridmenu.lastpage = "Gridmenu";
                                                                // cancel instead of dismiss: on a Dialog, cancel
                                                                // also notifies any OnCancelListener before
                                                                // dismissing. None is attached to this spinner, so
                                                                // the effect is the same.
                                                                progressDialog1.cancel();
                                                            }
                                                        else {
                                                            Builder alert =
                                                                    new Builder(
                                                                            new ContextThemeWrapper(
                                                                                    mActivity,
                                                                                    android.R.style.Theme_Holo_Light_Dialog));
                                                            alert.setIcon(R.drawable.error);
                                                            alert.setTitle("Error ");
                                                            alert.setMessage(
                                                                    "OOPS Unable to contact server")
                                                                    .setCancelable(false)
                                                                    .setPositiveButton("Ok",
                                                                            new DialogInterface.OnClickListener() {
                                                                                public void onClick(
                                                                                        final DialogInterface dialog,
                                                                                        final int id) {
                                                                                    // dismiss here behaves like the cancel used by the
                                                                                    // other Ok buttons, since no cancel listener is set
                                                                                    // on this alert.
                                                                                    dialog.dismiss();
                                                                                }
                                                                            });
                                                            AlertDialog alertDialog = alert.create();
                                                            alertDialog.show();

                                                        }
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Builder alert =
                                                            new Builder(
                                                                    new ContextThemeWrapper(
                                                                            mActivity,
                                                                            android.R.style.Theme_Holo_Light_Dialog));
                                                    alert.setIcon(R.drawable.error);
                                                    alert.setTitle("Error ");
                                                    alert.setMessage(
                                                            "OOPS Unable to contact server")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Ok",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                final DialogInterface dialog,
                                                                                final int id) {
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                    AlertDialog alertDialog = alert.create();
                                                    alertDialog.show();
                                                }
                                            });
                                        } finally {
                                            progressDialog1.dismiss();
                                        }
                                    }
                                };
                                background.start();

                            } else {
                                Builder alert =
                                        new Builder(
                                                new ContextThemeWrapper(mActivity,
                                                        android.R.style.Theme_Holo_Light_Dialog));
                                alert.setIcon(R.drawable.error);
                                alert.setTitle("Alert ");
                                alert.setMessage(
                                        "No internet connection")
                                        .setCancelable(false)
                                        .setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            final DialogInterface dialog,
                                                            final int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                AlertDialog alertDialog = alert.create();
                                alertDialog.show();
                            }
                        } else {
                            Accident_Spot accidentSpot = new Accident_Spot();
                            FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.container, accidentSpot).commitAllowingStateLoss();
                            Gridmenu.lastpage = "Gridmenu";
                            progressDialog1.dismiss();
                        }
                        break;


                    // Contact Us opens ContactUs at once with no check. Unlike Report an issue, no
                    // dismiss follows, which makes no difference because this tap's spinner was
                    // never shown.
                    case "Contact Us":
                        ContactUs contactus = new ContactUs();
                        FragmentManager fragmentManager2 = ((FragmentActivity) mActivity).getSupportFragmentManager();
                        fragmentManager2.beginTransaction().replace(R.id.container, contactus).commitAllowingStateLoss();
                        Gridmenu.lastpage = "Gridmenu";
                        break;
                    case "Notify Transporter":
                        // The loader runs while Send_Tnotification.result is null or holds a
                        // failed load. A loaded result takes the else branch below. That branch
                        // opens the screen directly, with no network check.
                        if (Send_Tnotification.result == null || Send_Tnotification.result.contains("Exception")) {
                            if ((isNetworkAvailable())) {

                                // No Landing list is cleared here; the transporter data is tracked
                                // through Send_Tnotification's own statics.
                                progressDialog1.show();
                                // Loader instance used only for GetTransporters. A new
                                // Send_Tnotification is put in the container on success.
                                final Send_Tnotification send_tnotification = new Send_Tnotification();
                                Thread background = new Thread() {
                                    public void run() {
                                        int c = 0;
                                        try {
                                            // Reset first, so a failed earlier load is tried again
                                            // rather than reused.
                                            Send_Tnotification.executed = false;
                                            while (!Send_Tnotification.executed) {
                                                sleep(100);
                                                c += 100;
                                                if (c == 100) {
                                                    // Domain and session are read from MainActivity's
                                                    // statics on the worker at the first pass. The
                                                    // values current at that moment are the ones passed
                                                    // in.
                                                    send_tnotification.GetTransporters(MainActivity.domain, MainActivity.session);
                                                }
                                                // After 8 s of waiting, the spinner is relabelled.
                                                if (c == 8100) {
                                                    mActivity.runOnUiThread(changeMessage);
                                                }
                                            }
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // "Exception" in result shows the alert, and the next
                                                    // tap loads again.
                                                    if (!(Send_Tnotification.result).contains("Exception")) {
                                                        Send_Tnotification tnotification = new Send_Tnotification();
                                                        FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                                                        Gridmenu.lastpage = "Gridmenu";
                                                        fragmentManager.beginTransaction().replace(R.id.container, tnotification).commitAllowingStateLoss();
                                                        progressDialog1.cancel();
                                                    } else {
                                                        Builder alert =
                                                                new Builder(
                                                                        new ContextThemeWrapper(
                                                                                mActivity,
                                                                                android.R.style.Theme_Holo_Light_Dialog));
                                                        alert.setIcon(R.drawable.error);
                                                        alert.setTitle("Error ");
                                                        alert.setMessage(
                                                                "OOPS Unable to contact server")
                                                                .setCancelable(false)
                                                                .setPositiveButton("Ok",
                                                                        new DialogInterface.OnClickListener() {
                                                                            public void onClick(
                                                                                    final DialogInterface dialog,
                                                                                    final int id) {
                                                                                dialog.dismiss();
                                                                            }
                                                                        });
                                                        AlertDialog alertDialog = alert.create();
                                                        alertDialog.show();
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Builder alert =
                                                            new Builder(
                                                                    new ContextThemeWrapper(
                                                                            mActivity,
                                                                            android.R.style.Theme_Holo_Light_Dialog));
                                                    alert.setIcon(R.drawable.error);
                                                    alert.setTitle("Error ");
                                                    alert.setMessage(
                                                            "OOPS Unable to contact server")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Ok",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                final DialogInterface dialog,
                                                                                final int id) {
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                    AlertDialog alertDialog = alert.create();
                                                    alertDialog.show();
                                                }
                                            });
                                        } finally {
                                            progressDialog1.dismiss();
                                        }
                                    }
                                };

                                background.start();
                            } else {
                                Builder alert =
                                        new Builder(
                                                new ContextThemeWrapper(mActivity,
                                                        android.R.style.Theme_Holo_Light_Dialog));
                                alert.setIcon(R.drawable.error);
                                alert.setTitle("Alert ");
                                alert.setMessage(
                                        "No internet connection")
                                        .setCancelable(false)
                                        .setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            final DialogInterface dialog,
                                                            final int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                AlertDialog alertDialog = alert.create();
                                alertDialog.show();
                            }
                        }
                        else {
                            Send_Tnotification send_tnotification = new Send_Tnotification();
                            FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.container, send_tnotification).commitAllowingStateLoss();
                            Gridmenu.lastpage = "Gridmenu";
                            progressDialog1.dismiss();
                        }
                        break;
                    // Driverinfo loads UnityDriverinfo on every tap. It has the network check, the
                    // long-wait relabel, and failure marked by "Exception" in its result.
                    case "Driverinfo":
                        if (isNetworkAvailable()) {
                            progressDialog1.show();
                            final UnityDriverinfo driverInfoReport = new UnityDriverinfo();
                            Thread background = new Thread() {
                                public void run() {
                                    int c = 0;
                                    try {
                                        // Reset on the worker before the first test, so an earlier
                                        // load's flag cannot cut this wait short.
                                        UnityDriverinfo.executed = false;
                                        while (!UnityDriverinfo.executed) {
                                            sleep(100);
                                            c += 100;
                                            if (c == 100) {
                                                driverInfoReport.Check();
                                            }
                                            // After 8 s of waiting, the spinner is relabelled.
                                            if (c == 8100) {
                                                mActivity.runOnUiThread(changeMessage);
                                            }
                                        }
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // As with Violation Report, success only needs
                                                // result to lack "Exception". The fragment shown is
                                                // a new UnityDriverinfo, not the loader.
                                                if (!(UnityDriverinfo.result).contains("Exception")) {
                                                    UnityDriverinfo driverInfo = new UnityDriverinfo();
                                                    FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                                                    fragmentManager.beginTransaction().replace(R.id.container, driverInfo).commitAllowingStateLoss();
                                                    Gridmenu.lastpage = "Gridmenu";
                                                    progressDialog1.dismiss();
                                                } else {
                                                    Builder alert =
                                                            new Builder(
                                                                    new ContextThemeWrapper(
                                                                            mActivity,
                                                                            android.R.style.Theme_Holo_Light_Dialog));
                                                    alert.setIcon(R.drawable.error);
                                                    alert.setTitle("Error ");
                                                    alert.setMessage(
                                                            "OOPS Unable to contact server")
                                                            .setCancelable(false)
                                                            .setPositiveButton("Ok",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                final DialogInterface dialog,
                                                                                final int id) {
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                    AlertDialog alertDialog = alert.create();
                                                    alertDialog.show();
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Builder alert =
                                                        new Builder(
                                                                new ContextThemeWrapper(
                                                                        mActivity,
                                                                        android.R.style.Theme_Holo_Light_Dialog));
                                                alert.setIcon(R.drawable.error);
                                                alert.setTitle("Error ");
                                                alert.setMessage(
                                                        "OOPS Unable to contact server")
                                                        .setCancelable(false)
                                                        .setPositiveButton("Ok",
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(
                                                                            final DialogInterface dialog,
                                                                            final int id) {
                                                                        dialog.cancel();
                                                                    }
                                                                });
                                                AlertDialog alertDialog = alert.create();
                                                alertDialog.show();
                                            }
                                        });
                                    } finally {
                                        progressDialog1.dismiss();
                                    }
                                }
                            };
                            background.start();
                        } else {
                            Builder alert =
                                    new Builder(
                                            new ContextThemeWrapper(mActivity,
                                                    android.R.style.Theme_Holo_Light_Dialog));
                            alert.setIcon(R.drawable.error);
                            alert.setTitle("Alert ");
                            alert.setMessage(
                                    "No internet connection")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        final DialogInterface dialog,
                                                        final int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                        break;
                    // Logout only asks first, and the Yes handler does the work. No closes the
                    // dialog with every session value left in place.
                    case "Logout":
                        Builder alert =
                                new Builder(
                                        new ContextThemeWrapper(mActivity,
                                                android.R.style.Theme_Holo_Light_Dialog));
                        alert.setTitle("Logout Alert");
                        alert.setMessage(
                                "Are you sure you want to logout?").setCancelable(false)
                                .setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    final DialogInterface dialog,
                                                    final int id) {
                                                dialog.cancel();
                                                // The three login keys are removed from the private
                                                // MyPref preferences. apply updates the in-memory
                                                // preferences at once and writes to disk in the
                                                // background, so a later read in this process
                                                // already sees them gone.
                                                SharedPreferences pre = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = pre.edit();
                                                editor.remove("session");
                                                editor.remove("domain");
                                                editor.remove("account");
                                                editor.apply();
                                                // Landing's statics are reset so each titles-gated
                                                // tile takes its load path after the next login. A
                                                // null titles sends Show Route, Distance Report and
                                                // the rest to the loader. result holds the
                                                // "Exception" text that Send Notification and Report
                                                // Accident treat as a failed load.
                                                Landing.result = "Exception";
                                                Landing.executed = false;
                                                Landing.titles = null;
                                                // Only the Landing statics and AlarmReceiver.count
                                                // are reset here. Other statics read by the tiles
                                                // keep their values, such as DashBoard.totalcount,
                                                // the report classes' results,
                                                // Send_Tnotification.result and
                                                // MainActivity.islanding.
                                                AlarmReceiver.count = 0;
                                                Intent iv = new Intent(mContext, LoginActivity.class);
                                                // finish only marks the activity to end, so
                                                // startActivity on it afterwards still launches
                                                // LoginActivity. FLAG_ACTIVITY_CLEAR_TOP closes the
                                                // activities above a LoginActivity already in this
                                                // task instead of stacking a new one on top of them.
                                                mActivity.finish();
                                                iv.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                mActivity.startActivity(iv);
                                            }
                                        });
                        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                        break;
                }
            }
        });
        return gridView;
    }

    /**
     * Answers from the active network only: true when one exists and reports itself connected. A
     * connected link says nothing about whether the server answers. That shows up later as the
     * "Exception" markers in load results and the server alert.
     */
    private boolean isNetworkAvailable() {
        try {
            boolean isConnected = true;
            ConnectivityManager conMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            // Both tests are needed. A null activeNetwork means there is no default network, and
            // isConnected rules out one that is still connecting.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                isConnected = true;
            } else {
                isConnected = false;
            }
            return isConnected;
        } catch (Exception e) {
            // Any exception answers true, such as the SecurityException thrown when
            // ACCESS_NETWORK_STATE is not granted. The tiles then go ahead as if online and rely
            // on their load's failure alert.
            return true;
        }
    }

    /**
     * Only the GPS provider is tested. With network-based location on but GPS off the answer is
     * false, and Report Place shows its Enable GPS toast.
     */
    public boolean isLocationAvailable() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    /**
     * Loads dashboard data outside the grid, and only when MainActivity.defaultindex is 0. Any
     * other value gets a long toast and no load. Unlike the Dash Board tile, it ignores
     * totalcount, always calls Check and relabels the spinner after a long wait. On success it
     * only removes the spinner and replaces no fragment. Because it assigns progressDialog1
     * itself, calling it while a tile's load runs swaps the dialog that load later dismisses.
     */
    public void dashboard() {
        if (MainActivity.defaultindex == 0) {
            // Built with the same R.style.Custom theme as the tiles' spinners, and it overwrites
            // the field they use.
            progressDialog1 = new SpotsDialog(mActivity, R.style.Custom);
            if ((isNetworkAvailable())) {
                progressDialog1.show();
                final DashBoard dashBoard = new DashBoard();
                Thread background = new Thread() {
                    public void run() {
                        int c = 0;
                        try {
                            // Cleared on the worker with no totalcount shortcut, so data already
                            // held is fetched again on every call.
                            DashBoard.executed = false;
                            while (!DashBoard.executed) {
                                sleep(100);
                                c += 100;
                                if (c == 100) {
                                    dashBoard.Check();
                                }
                                // After 8 s of waiting, the spinner is relabelled.
                                if (c == 8100) {
                                    mActivity.runOnUiThread(changeMessage);
                                }
                            }
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // Same failure test as the tile, "Exception" inside
                                    // vehiclesNumbers. Success changes nothing on screen except
                                    // removing the spinner, so the current fragment stays.
                                    if (!(DashBoard.vehiclesNumbers).contains("Exception")) {
                                        progressDialog1.dismiss();
                                    } else {
                                        Builder alert =
                                                new Builder(
                                                        new ContextThemeWrapper(
                                                                mActivity,
                                                                android.R.style.Theme_Holo_Light_Dialog));
                                        alert.setIcon(R.drawable.error);
                                        alert.setTitle("Error ");
                                        alert.setMessage(
                                                "OOPS Unable to contact server")
                                                .setCancelable(false)
                                                .setPositiveButton("Ok",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(
                                                                    final DialogInterface dialog,
                                                                    final int id) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                        AlertDialog alertDialog = alert.create();
                                        alertDialog.show();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    Builder alert =
                                            new Builder(
                                                    new ContextThemeWrapper(
                                                            mActivity,
                                                            android.R.style.Theme_Holo_Light_Dialog));
                                    alert.setIcon(R.drawable.error);
                                    alert.setTitle("Error ");
                                    alert.setMessage(
                                            "OOPS Unable to contact server")
                                            .setCancelable(false)
                                            .setPositiveButton("Ok",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                final DialogInterface dialog,
                                                                final int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                    AlertDialog alertDialog = alert.create();
                                    alertDialog.show();
                                }
                            });

                        } finally {
                            // Worker-side dismiss on every exit, as in the tile handlers. It also
                            // covers a result dropped by post because the activity was destroyed.
                            progressDialog1.dismiss();
                        }
                    }
                };

                background.start();

            } else {
                // Offline: the alert only. The spinner assigned above is never shown, and
                // DashBoard.executed is left as it was.
                Builder alert =
                        new Builder(
                                new ContextThemeWrapper(mActivity,
                                        android.R.style.Theme_Holo_Light_Dialog));
                alert.setIcon(R.drawable.error);
                alert.setTitle("Alert ");
                alert.setMessage(
                        "No internet connection")
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        } else {
            // Reached for any defaultindex other than 0. No spinner is created and nothing is
            // loaded.
            Toast.makeText(mContext, "You not have access on dashboard", Toast.LENGTH_LONG).show();
        }
    }

}
