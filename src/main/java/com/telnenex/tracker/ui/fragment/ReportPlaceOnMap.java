/*
 * Hosts a WebView that loads the bundled reportplace.html with JavaScript on, and exposes a
 * JavaScriptInterface to it as JSInterface so the page can record a place. The Report button
 * refuses to send until GetPlace yields coordinates. It then posts the place, drawing mode and
 * coordinates held in ReportPlace to InsertPlace under MainActivity.account, and calls ResetPlace.
 * The action bar's up arrow closes the screen.
 */
package com.telnenex.tracker.ui.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.telnenex.tracker.R;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.activity.WebService;

/**
 * The place page, which hands a place over through JSInterface.setPlace, and its Report button,
 * which sends that place to the portal.
 */
public class ReportPlaceOnMap extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_place);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        WebView webView = (WebView) findViewById(R.id.showposition);
        webView.getSettings().setJavaScriptEnabled(true);
        final JavaScriptInterface page = new JavaScriptInterface(this, webView, getApplicationContext());
        // The interface is added before loadUrl because a WebView exposes injected objects only to
        // pages loaded after the call.
        webView.addJavascriptInterface(page, "JSInterface");
        webView.loadUrl("file:///android_asset/reportplace.html");
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page.GetPlace() == null) {
                    Toast.makeText(getApplicationContext(), "Mark the place on the map first", Toast.LENGTH_SHORT).show();
                    return;
                }
                WebService.send(ReportPlaceOnMap.this, null, "Place reported successfully", "Failed to report place, try again", "InsertPlace",
                        "username", MainActivity.account, "place", ReportPlace.place, "drawingmode", ReportPlace.drawing_mode, "latlng", ReportPlace.latlng);
                // Clearing the place after sending makes the next Report tap demand a newly marked
                // place.
                page.ResetPlace();
            }
        });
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
