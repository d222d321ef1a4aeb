/*
 * Holds one vehicle's row for the consolidated report: the vehicle id and three display strings
 * for yesterday, this month and this year.
 */
package com.telnenex.tracker.ui.fragment;

public class ConsolidatedRowItem {

    private String vehicle;
    private String yesterday;
    private String thismonth;
    private String thisyear;

    public ConsolidatedRowItem(String vehicle,String yesterday,String thismonth,String thisyear) {

        this.vehicle = vehicle;
        this.yesterday=yesterday;
        this.thismonth=thismonth;
        this.thisyear=thisyear;

    }

    public String getvehicle() {
        return vehicle;
    }

    public void setvehicle(String vehicle) {
        this.vehicle = vehicle;
    }
    public String getYesterday() {
        return yesterday;
    }


    public String getThismonth() {
        return thismonth;
    }


    public String getThisyear() {
        return thisyear;
    }



    /**
     * ArrayAdapter filtering matches against this, so a search sees only the vehicle id.
     */
    @Override
    public String toString() {
        return vehicle ;
    }

}
