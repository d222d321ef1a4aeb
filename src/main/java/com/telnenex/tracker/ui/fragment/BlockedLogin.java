/*
 * Shows a padded text view with the blocked-login message, formatted from R.string.blocked with
 * blockReason as its argument.
 */
package com.telnenex.tracker.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnenex.tracker.R;

/**
 * Shown in place of the menu when the account's login is blocked.
 */
public class BlockedLogin extends Fragment {
    /**
     * Read each time the view is built, so it must be set before MainActivity shows this fragment.
     */
    public static String blockReason;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getContext());
        view.setPadding(32, 32, 32, 32);
        view.setText(getString(R.string.blocked, blockReason));
        return view;
    }
}
