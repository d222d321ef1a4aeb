package com.telnenex.tracker.ui.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The vehicle, date and time fields of the forms, with their checks. Dates and times show as in
 * DetailRouteReport, for example "5 January 2024 " and "02:30 PM".
 */
public class ReportForm {
    public static final String DATE = "dd MMM yyyy";
    public static final String DATE_TIME = "dd MMM yyyy hh:mm aaa";

    /**
     * Suggests the loaded vehicles, leaving out entry 0 of Landing.titles as DetailRouteReport does.
     */
    public static void vehicles(final AutoCompleteTextView vehicleid) {
        if (Landing.titles != null && Landing.titles.length > 1) {
            String[] items = Arrays.copyOfRange(Landing.titles, 1, Landing.titles.length);
            vehicleid.setAdapter(new ArrayAdapter<>(vehicleid.getContext(), android.R.layout.simple_list_item_1, items));
        }
        vehicleid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vehicleid.showDropDown();
            }
        });
    }

    /**
     * Shows today; a tap picks another day.
     */
    public static void date(final TextView view) {
        final SimpleDateFormat format = new SimpleDateFormat("d MMMM yyyy ", Locale.ENGLISH);
        final Calendar c = Calendar.getInstance();
        view.setText(format.format(c.getTime()));
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DatePickerDialog(view.getContext(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        c.set(year, month, day);
                        view.setText(format.format(c.getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * Shows the given time of day; a tap picks another.
     */
    public static void time(final TextView view, int hour, int minute) {
        final SimpleDateFormat format = new SimpleDateFormat("hh:mm aaa", Locale.ENGLISH);
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        view.setText(format.format(c.getTime()));
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new TimePickerDialog(view.getContext(), new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker picker, int hourOfDay, int minutes) {
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minutes);
                        view.setText(format.format(c.getTime()));
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false).show();
            }
        });
    }

    /**
     * The message for a missing or unknown vehicle, or null for one of the loaded vehicles.
     */
    public static String vehicleError(String vehicle) {
        if (vehicle.length() == 0) {
            return "Please select vehicleid";
        } else if (!Landing.result.contains(vehicle)) {
            return "Invalid vehicleid, please select proper vehicle";
        }
        return null;
    }

    /**
     * The first failing check of a report request, or null: the vehicle, then a start after the
     * end, then a range longer than days.
     */
    public static String check(String vehicle, String from, String to, String pattern, int days) {
        String error = vehicleError(vehicle);
        if (error != null) {
            return error;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        try {
            Date d1 = format.parse(from);
            Date d2 = format.parse(to);
            if (d1.after(d2)) {
                return "Start datetime must be before dateime of todatetime";
            } else if ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60) > days * 24) {
                return "Date difference should'nt be more than " + days + " days";
            }
        } catch (ParseException e) {
            return "Invalid dates";
        }
        return null;
    }
}
