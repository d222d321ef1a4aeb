/*
 * Binds each VehicleRowItem to a row: entry i of its lines array goes into the TextView with id
 * IDS[i].
 */
package com.telnenex.tracker.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnenex.tracker.R;

import java.util.List;

public class VehicleListAdapter extends ArrayAdapter<VehicleRowItem> {
    /**
     * Must keep the same order as the lines VehicleRowItem builds; the six ids match its six
     * entries.
     */
    private static final int[] IDS = {R.id.title, R.id.info, R.id.speed, R.id.location, R.id.status, R.id.time};
    private final int resourceId;

    public VehicleListAdapter(Context context, int resourceId, List<VehicleRowItem> items) {
        super(context, resourceId, items);
        this.resourceId = resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a missing one is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        }
        for (int i = 0; i < IDS.length; i++) {
            ((TextView) convertView.findViewById(IDS[i])).setText(getItem(position).lines[i]);
        }
        return convertView;
    }
}
