/*
 * Builds the route form, a vehicle field and two date and time pairs filled through ReportForm.
 * The start defaults to today at 12:00 AM and the end to today at 11:59 PM. The button validates
 * with ReportForm.check against LoginActivity.report_daterange2 days and toasts any error. On
 * success it clears the isjrmRoute flag of the route activity of the same name and opens that
 * activity.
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
 * Form of the vehicle route: a vehicle and a range of date and time. The route activity reads the
 * static fields.
 */
public class ShowRoute extends Fragment {
    /**
     * Static, so each onCreateView replaces them and they always point at the most recently
     * inflated form.
     */
    public static AutoCompleteTextView vehicleid;
    public static TextView mDateDisplay;
    public static TextView mTimeDisplay;
    public static TextView mDate1Display;
    public static TextView mTime1Display;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.route_input, container, false);
        vehicleid = (AutoCompleteTextView) rootView.findViewById(R.id.vehicle);
        mDateDisplay = (TextView) rootView.findViewById(R.id.dateDisplay);
        mTimeDisplay = (TextView) rootView.findViewById(R.id.timeDisplay);
        mDate1Display = (TextView) rootView.findViewById(R.id.date1Display);
        mTime1Display = (TextView) rootView.findViewById(R.id.time1Display);
        ReportForm.vehicles(vehicleid);
        ReportForm.date(mDateDisplay);
        ReportForm.time(mTimeDisplay, 0, 0);
        ReportForm.date(mDate1Display);
        ReportForm.time(mTime1Display, 23, 59);
        rootView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date text written by ReportForm.date ends in a space, so date plus time
                // joins into one string for DATE_TIME. With a limit of 5 days the check allows 120
                // hours, and a range of 5 days and 1 hour (121 hours) fails. The default same-day
                // range of 23 hours passes.
                String error = ReportForm.check(vehicleid.getText().toString(), mDateDisplay.getText() + "" + mTimeDisplay.getText(),
                        mDate1Display.getText() + "" + mTime1Display.getText(), ReportForm.DATE_TIME, LoginActivity.report_daterange2);
                if (error != null) {
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                } else {
                    // Set before startActivity, so the flag is already false whatever an earlier
                    // caller left in it.
                    com.telnenex.tracker.ui.activity.ShowRoute.isjrmRoute = false;
                    startActivity(new Intent(getContext(), com.telnenex.tracker.ui.activity.ShowRoute.class));
                }
            }
        });
        return rootView;
    }
}
