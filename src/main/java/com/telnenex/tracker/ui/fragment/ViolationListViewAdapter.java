/*
 * Binds ViolationRowItem rows to list views, with five text fields per row. The module name given
 * to the constructor picks the layout for every row. Each inflated view keeps its text views in a
 * ViewHolder tag, so recycled rows skip the lookups. Rows alternate between two background
 * colours.
 */
package com.telnenex.tracker.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnenex.tracker.R;

import java.util.List;

public class ViolationListViewAdapter extends ArrayAdapter<ViolationRowItem> {

    Context context;
    /**
     * Holds the module name, not a layout; "RouteReport" in any letter case selects the route
     * report layout.
     */
    String resource = "";

    /**
     * resourceId goes to ArrayAdapter, but getView inflates its own layout and does not use it.
     */
    public ViolationListViewAdapter(Context context, int resourceId, List<ViolationRowItem> items, String module) {
        super(context, resourceId, items);
        this.context = context;
        this.resource = module;
    }

    /*private view holder class*/
    private class ViewHolder {
        TextView txtTitle;
        TextView txtNight;
        TextView txtOverspeed;
        TextView txtHarshbrake;
        TextView txtRuntime;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViolationRowItem rowItem = getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view can be reused as it is, because the module, and with it the layout, is
        // the same for every row of this adapter.
        if (convertView == null) {
            if (resource.equalsIgnoreCase("RouteReport")) {
                convertView = mInflater.inflate(R.layout.routereport_list, null);
            } else {
                convertView = mInflater.inflate(R.layout.violationlist, null);
            }
            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
            holder.txtNight = (TextView) convertView.findViewById(R.id.night);
            holder.txtOverspeed = (TextView) convertView.findViewById(R.id.overspeed);
            holder.txtHarshbrake = (TextView) convertView.findViewById(R.id.harshbrake);
            holder.txtRuntime = (TextView) convertView.findViewById(R.id.runtime);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.txtTitle.setText(rowItem.getTitle());
        holder.txtNight.setText(rowItem.getNight());
        holder.txtOverspeed.setText(rowItem.getOverspeed());
        holder.txtHarshbrake.setText(rowItem.getHarshbrake());
        holder.txtRuntime.setText(rowItem.getRuntime());
        // The colour is set on every call because a recycled view may still carry the other
        // colour; position 3 gets the tint and position 4 white.
        if (position % 2 == 1) {
            convertView.setBackgroundColor(Color.parseColor("#D7EBEF"));

        } else {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        return convertView;
    }
}
