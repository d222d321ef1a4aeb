/*
 * Shows each checklist rule as a row with its text, a Mandatory/Optional label and a pass/fail
 * radio pair. Answers are kept in the static strRules array, indexed by row position, so they
 * survive row re-creation and can be read from outside the adapter. Constructing an adapter
 * replaces that array with an empty one sized to rules. getView builds a fresh row on every call,
 * restores the label and radio from strRules, and then attaches a listener that writes "Pass" or
 * "Fail" back.
 */
package com.telnenex.tracker.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnenex.tracker.R;

public class CheckList_design extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] rules;
    private final String[] ruleIds;
    private final boolean[] mandatory;
    /**
     * One slot per rule: null until answered, then "Pass" or "Fail". The array is shared by every
     * instance, so the most recently constructed adapter owns it.
     */
    public static String[] strRules;

    public CheckList_design(Activity context, String[] rules, String[] ruleIds, boolean[] mandatory) {
        super(context, R.layout.checklist_design, rules);
        this.context = context;
        this.rules = rules;
        this.ruleIds = ruleIds;
        this.mandatory = mandatory;
        // Sized from rules, so ruleIds and mandatory must be at least as long for every position
        // getView is asked for.
        strRules = new String[rules.length];
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call and the recycled view is ignored, so each row's
        // listener is bound only to its own position.
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.checklist_design, null, true);
        final TextView txt = (TextView) rowView.findViewById(R.id.txt);
        final RadioGroup radioGroup = (RadioGroup) rowView.findViewById(R.id.radioType);
        final RadioButton pass = (RadioButton) rowView.findViewById(R.id.pass);
        final RadioButton fail = (RadioButton) rowView.findViewById(R.id.fail);
        final TextView mand = (TextView) rowView.findViewById(R.id.mand);
        txt.setText(rules[position]);
        if (mandatory[position]) {
            mand.setText("Mandatory");
            mand.setTextColor(Color.parseColor("#FF0000"));
        } else {
            mand.setText("Optional");
            mand.setTextColor(Color.parseColor("#000000"));
        }
        // A saved answer overrides the mandatory label. For example, Fail on a mandatory rule
        // shows a red "Failed" instead of "Mandatory".
        if (strRules[position] != null) {

            // Uses contains rather than equals, and Fail is tested before Pass.
            if (strRules[position].contains("Fail")) {
                fail.setChecked(true);
                mand.setText("Failed");
                mand.setTextColor(Color.parseColor("#FF0000"));

            }
            else if (strRules[position].contains("Pass")) {

                pass.setChecked(true);
                mand.setText("Passed");
                mand.setTextColor(Color.parseColor("#008000"));

            }


        }

        final ImageView edit = (ImageView) rowView.findViewById(R.id.edit);

        // The row position replaces the edit icon's view id, so a handler holding the view can
        // recover the position with getId().
        edit.setId(position);

        // The listener is registered after the checked state is restored, so the setChecked calls
        // above do not fire it and rewrite strRules.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                try {
                    if (pass.isChecked()) {
                        strRules[position] = "Pass";
                        mand.setText("Passed");
                        mand.setTextColor(Color.parseColor("#008000"));

                    } else if (fail.isChecked()) {
                        strRules[position] = "Fail";
                        mand.setText("Failed");
                        mand.setTextColor(Color.parseColor("#FF0000"));
                        // Choosing Fail also triggers the edit icon's click listener.
                        edit.performClick();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return rowView;

    }

}
