package com.telnenex.tracker.ui.fragment;

/**
 * One vehicle of the vehicle info tab; each line already holds its label.
 */
public class VehicleRowItem {
    final String[] lines;

    public VehicleRowItem(String vehicle, String info, String speed, String location, String status, String time) {
        this.lines = new String[]{vehicle, info, speed, location, status, time};
    }
}
