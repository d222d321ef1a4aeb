package com.telnenex.tracker.ui.fragment;

/**
 * One row of the vehicle list (title, status, address, battery; the adapter colours the badge from
 * the status, not from the colour name) or of the notification list (icon, subject, info, date).
 */
public class RowItem {
    private int imageId;
    private String title;
    private String desc;
    private String address;
    private int battery;

    public RowItem(String image, String title, String desc, String address, int battery) {
        this.title = title;
        this.desc = desc;
        this.address = address;
        this.battery = battery;
    }

    public RowItem(int imageId, String title, String info, String date) {
        this.imageId = imageId;
        this.title = title;
        this.desc = info;
        this.address = date;
    }

    public int getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAddress() {
        return address;
    }

    public int getBattery() {
        return battery;
    }

    /**
     * ArrayAdapter's filter matches on this, so a search finds a vehicle by its title or status.
     */
    @Override
    public String toString() {
        return title + " " + desc;
    }
}
