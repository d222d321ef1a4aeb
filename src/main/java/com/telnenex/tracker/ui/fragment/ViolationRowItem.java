/*
 * Holds one vehicle's row for the violation list: the vehicle id as the title plus four ready-made
 * label strings such as "Over Speed : 3", which ViolationReport1 fills from its parallel arrays.
 */
package com.telnenex.tracker.ui.fragment;

public class ViolationRowItem {

    private String title;
    private String night;
    private String overspeed;
    private String harshbrake;
    private String runtime;


    public ViolationRowItem(String title, String nightdriving, String overspeed, String harshbrake, String runtime) {

        this.title = title;
        this.night = nightdriving;
        this.overspeed = overspeed;
        this.harshbrake = harshbrake;
        this.runtime = runtime;
    }


    public String getNight() {
        return night;
    }


    public String getOverspeed() {
        return overspeed;
    }

    public String getHarshbrake() {
        return harshbrake;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRuntime() {
        return runtime;
    }

    @Override
    public String toString() {

        // Puts the title and the night-driving text on two lines; the other three fields are left
        // out.
        return title + "\n" + night;
    }
}
