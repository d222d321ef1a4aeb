/*
 * Shows the text of R.string.contact_text in a plain, padded text view.
 */
package com.telnenex.tracker.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnenex.tracker.R;

public class ContactUs extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getContext());
        // setPadding takes pixels, so the inset looks different at different screen densities.
        view.setPadding(32, 32, 32, 32);
        view.setText(R.string.contact_text);
        return view;
    }
}
