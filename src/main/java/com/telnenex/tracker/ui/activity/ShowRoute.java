/*
 * Fetches a route on a worker thread and then loads the bundled map page. The route is either
 * GetJRMRoute between the static source and destination, or GetVehicleRoute for the form's vehicle
 * and time range. When the page finishes, each point is pushed into it as a javascript:call(...)
 * URL, so points must be set before the page load starts. isjrmRoute, source and destination are
 * static and are read at creation, so they must be set before this activity starts.
 */
package com.telnenex.tracker.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.telnenex.tracker.R;
import com.telnenex.tracker.ui.fragment.JavaScriptInterface;
import com.telnenex.tracker.ui.fragment.ShowMap;

import dmax.dialog.SpotsDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a route on the map page: a JRM route between the chosen source and destination, or the
 * track of the vehicle chosen in the ShowRoute form.
 */
public class ShowRoute extends AppCompatActivity {
    public static boolean isjrmRoute;
    public static String source;
    public static String destination;
    /**
     * Replaced on the main thread just before the page load, and read by onPageFinished on that
     * same thread.
     */
    private JSONArray points = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showposition);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        final AlertDialog pd = new SpotsDialog(this, R.style.Custom);
        pd.setCancelable(false);
        pd.show();
        // The vehicle and its range, as the ShowRoute form shows them.
        final String vehicle = isjrmRoute ? "" : com.telnenex.tracker.ui.fragment.ShowRoute.vehicleid.getText().toString();
        // The date and time texts are joined with no separator, as the form shows them; on a JRM
        // route the vehicle and both dates stay empty.
        final String fromDate = isjrmRoute ? "" : com.telnenex.tracker.ui.fragment.ShowRoute.mDateDisplay.getText() + ""
                + com.telnenex.tracker.ui.fragment.ShowRoute.mTimeDisplay.getText();
        final String toDate = isjrmRoute ? "" : com.telnenex.tracker.ui.fragment.ShowRoute.mDate1Display.getText() + ""
                + com.telnenex.tracker.ui.fragment.ShowRoute.mTime1Display.getText();
        final WebView webView = (WebView) findViewById(R.id.showposition);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets the page reach the JavaScriptInterface methods under the name JSInterface.
        webView.addJavascriptInterface(new JavaScriptInterface(this, webView, getApplicationContext()), "JSInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // One marker per route point, in the order of the route.
                for (int i = 0; i < points.length(); i++) {
                    // The try sits inside the loop, so a point missing a field is skipped and the
                    // remaining points are still drawn.
                    try {
                        JSONObject p = points.getJSONObject(i);
                        // Each value passes through ShowMap.js before it goes between single
                        // quotes, and the zoom is passed unquoted as a number. For a JRM route the
                        // vehicle argument is ''.
                        view.loadUrl("javascript:call('" + ShowMap.js(p.getString("LAt")) + "','" + ShowMap.js(p.getString("longi")) + "','','"
                                + ShowMap.js(vehicle) + "','" + ShowMap.js(p.getString("Location")) + "','" + ShowMap.js(p.getString("DateTime"))
                                + "','','',''," + LoginActivity.zoom_level + ")");
                    } catch (JSONException e) {
                    }
                }
                // The spinner stays up until the page has finished and every marker call has been
                // issued.
                pd.dismiss();
            }
        });
        new Thread() {
            public void run() {
                final String route;
                if (isjrmRoute) {
                    route = WebService.call(WebService.portal(), "GetJRMRoute", "login", MainActivity.account, "source", source, "destination", destination);
                } else {
                    route = WebService.call(WebService.portal(), "GetVehicleRoute", "vehicleId", vehicle, "fromDate", fromDate, "toDate", toDate);
                }
                // The page is loaded once the route is known, so it finishes with every point at hand.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            points = new JSONArray(route);
                        } catch (JSONException e) {
                        }
                        // A reply that is not a list leaves points empty, as an empty route does.
                        if (points.length() == 0) {
                            Toast.makeText(getApplicationContext(), "No route found", Toast.LENGTH_SHORT).show();
                        }
                        webView.loadUrl("file:///android_asset/index-min.html");
                    }
                });
            }
        }.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
