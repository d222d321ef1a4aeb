/*
 * Keeps an items array and a parallel selection array. performClick opens a multi-choice dialog
 * over them in place of the usual dropdown. Each toggle updates selection and rebuilds a one-line
 * adapter showing the chosen items, or "Select transporters" when none is chosen.
 */
package com.telnenex.tracker.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * A spinner whose tap opens a list of check boxes. The first item, "select all", checks or clears
 * all the others; the spinner shows the chosen items.
 */
public class MultiSelectSpinner extends Spinner {
    private String[] items = new String[0];
    private boolean[] selection = new boolean[0];

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(String[] items) {
        this.items = items;
        // A new list clears every earlier choice.
        this.selection = new boolean[items.length];
        showSelection();
    }

    @Override
    public boolean performClick() {
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selection, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Index 0 sets every entry, itself included, and checks the dialog's rows
                        // to match, so the boxes on screen follow.
                        if (which == 0) {
                            for (int i = 0; i < selection.length; i++) {
                                selection[i] = isChecked;
                                ((AlertDialog) dialog).getListView().setItemChecked(i, isChecked);
                            }
                        } else {
                            selection[which] = isChecked;
                        }
                        showSelection();
                    }
                })
                .setPositiveButton("Ok", null)
                .show();
        // Returning true marks the click as handled, so no dropdown opens.
        return true;
    }

    /**
     * The chosen items, "select all" left out, joined by ","; "" when none is chosen.
     */
    public String buildSelectedItemString() {
        StringBuilder sb = new StringBuilder();
        // Starts at 1 to skip the select-all item. Example: items All, A, B and C with B and C
        // checked give "B,C".
        for (int i = 1; i < items.length; i++) {
            if (selection[i]) {
                sb.append(sb.length() > 0 ? "," : "").append(items[i]);
            }
        }
        return sb.toString();
    }

    private void showSelection() {
        String chosen = buildSelectedItemString();
        // The spinner shows a single entry holding the summary text.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item,
                new String[]{chosen.isEmpty() ? "Select transporters" : chosen}));
    }
}
