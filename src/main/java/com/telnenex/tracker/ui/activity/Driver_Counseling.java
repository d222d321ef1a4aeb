/*
 * Fills a form with the vehicle list and the date and time pickers from ReportForm, validates the
 * entry on tap, and submits it as InsertDriverCounselling with the logged-in account. Validation
 * stops at the first error and shows it as a toast. Only a fully valid entry reaches
 * WebService.send, which makes the call off the main thread.
 */
package com.telnenex.tracker.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenex.tracker.R;
import com.telnenex.tracker.ui.fragment.ReportForm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Records a counselling of a vehicle's driver: the vehicle, when, and the remarks.
 */
public class Driver_Counseling extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_counseling);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        final AutoCompleteTextView vehicleid = (AutoCompleteTextView) findViewById(R.id.vehicle);
        final TextView date = (TextView) findViewById(R.id.dateDisplay);
        final TextView time = (TextView) findViewById(R.id.timeDisplay);
        final EditText remarks = (EditText) findViewById(R.id.remarks);
        ReportForm.vehicles(vehicleid);
        ReportForm.date(date);
        ReportForm.time(time, 0, 0);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String vehicle = vehicleid.getText().toString();
                // Date and time are joined with no separator, so together they must match
                // ReportForm.DATE_TIME, the pattern the parse below checks; the portal receives
                // this same string.
                final String datetime = date.getText() + "" + time.getText();
                final String text = remarks.getText().toString();
                // Checked in the order of Accident_Spot, then the remarks.
                String error = ReportForm.vehicleError(vehicle);
                if (error == null) {
                    try {
                        // The parsed value is discarded: the parse only proves the text fits the
                        // pattern, and the remarks check inside the try runs only when it does.
                        new SimpleDateFormat(ReportForm.DATE_TIME, Locale.ENGLISH).parse(datetime);
                        if (text.isEmpty()) {
                            error = "Please enter remarks";
                        }
                    } catch (ParseException e) {
                        error = "Invalid date";
                    }
                }
                if (error != null) {
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The remarks field is handed over so it is emptied after a successful reply; the
                // vehicle, date and time stay for a further entry.
                WebService.send(Driver_Counseling.this, remarks, "Counselling recorded successfully", "Failed to record, try again",
                        "InsertDriverCounselling", "vehicleid", vehicle, "datetime", datetime, "remarks", text, "username", MainActivity.account);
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
