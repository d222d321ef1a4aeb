package com.telnenex.tracker;

public class Constants {
    public enum Type { total, fleetsmart, anti_theft }

    /**
     * The build's product type. The total build only logs in on its own portals.
     */
    public static Type type = Type.fleetsmart;

    /**
     * Service addresses, each ending in "/". A Java system property of the same name points one
     * elsewhere, for example -Dportal=http://127.0.0.1:8080/.
     */
    public static String portal = System.getProperty("portal", "https://portal.example/");
    public static String admin = System.getProperty("admin", "http://admin.portal.example/");
    public static String adminpanel = System.getProperty("adminpanel", "https://adminpanel.tracker.example/");
}
