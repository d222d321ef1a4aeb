/*
 * Collects a vehicle and a start and end day, validates them with ReportForm.check, and only then
 * starts the distance report activity. The views are published through static fields. These fields
 * are reassigned on each onCreateView, so the activity reads the views of the latest form.
 */
package com.telnenex.tracker.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenex.tracker.R;
import com.telnenex.tracker.ui.activity.LoginActivity;

/**
 * Form of the distance report: a vehicle and a range of days. The report activity reads the
 * static fields.
 */
public class DistanceReport extends Fragment {
    public static AutoCompleteTextView vehicleid;
    public static TextView mDateDisplay;
    public static TextView mDate1Display;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.distance_input, container, false);
        vehicleid = (AutoCompleteTextView) rootView.findViewById(R.id.vehicle);
        mDateDisplay = (TextView) rootView.findViewById(R.id.dateDisplay);
        mDate1Display = (TextView) rootView.findViewById(R.id.date1Display);
        ReportForm.vehicles(vehicleid);
        ReportForm.date(mDateDisplay);
        ReportForm.date(mDate1Display);
        rootView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check returns an error message or null. The dates are given with the
                // ReportForm.DATE pattern, together with LoginActivity.report_daterange2. A
                // non-null message is shown as a toast and nothing starts.
                String error = ReportForm.check(vehicleid.getText().toString(), mDateDisplay.getText().toString(),
                        mDate1Display.getText().toString(), ReportForm.DATE, LoginActivity.report_daterange2);
                if (error != null) {
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                } else {
                    // No extras are passed; the activity reads the static fields above.
                    startActivity(new Intent(getContext(), com.telnenex.tracker.ui.activity.DistanceReport.class));
                }
            }
        });
        return rootView;
    }
}
