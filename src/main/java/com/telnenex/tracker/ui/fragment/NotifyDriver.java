/*
 * Builds the driver-message form, a vehicle field filled with suggestions by ReportForm.vehicles
 * and a message box. Its button checks the vehicle with ReportForm.vehicleError and then the
 * message text, and shows the first failure as a toast. When both pass, it hands them to
 * WebService.send as a SendDriverNotification call under the current MainActivity.session.
 */
package com.telnenex.tracker.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.telnenex.tracker.R;
import com.telnenex.tracker.ui.activity.MainActivity;
import com.telnenex.tracker.ui.activity.WebService;

/**
 * Sends a message to the driver of a vehicle through SendDriverNotification.
 */
public class NotifyDriver extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notify_driver, container, false);
        final AutoCompleteTextView vehicleid = (AutoCompleteTextView) rootView.findViewById(R.id.vehicle);
        final EditText message = (EditText) rootView.findViewById(R.id.Message);
        ReportForm.vehicles(vehicleid);
        rootView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String vehicle = vehicleid.getText().toString();
                final String text = message.getText().toString();
                String error = ReportForm.vehicleError(vehicle);
                // The empty-message check runs only when the vehicle passed, so a blank vehicle
                // with a blank message shows just the vehicle error.
                if (error == null && text.isEmpty()) {
                    error = "Please enter message";
                }
                if (error != null) {
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    // Returning here keeps any failed form from reaching the service.
                    return;
                }
                // As in Send_Tnotification, a reply above zero counts as sent.
                WebService.send(getActivity(), message, "Sent Successfully", "Failed to send try again", "SendDriverNotification",
                        "SessionId", MainActivity.session, "vehicleid", vehicle, "message", text);
            }
        });
        return rootView;
    }
}
