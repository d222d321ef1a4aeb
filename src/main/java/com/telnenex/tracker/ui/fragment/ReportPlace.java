package com.telnenex.tracker.ui.fragment;

/**
 * The place the place page handed over through JavaScriptInterface.setPlace, until it is reported
 * or reset.
 */
public class ReportPlace {
    public static String latlng;
    public static String drawing_mode;
    public static String place;
}
