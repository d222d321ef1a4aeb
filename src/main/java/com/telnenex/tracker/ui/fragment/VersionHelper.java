/*
 * Marks the given activity's options menu as changed so it is recreated.
 */
package com.telnenex.tracker.ui.fragment;

import android.app.Activity;

class VersionHelper {
    static void refreshActionBarMenu(Activity activity) {
        activity.invalidateOptionsMenu();
    }
}
