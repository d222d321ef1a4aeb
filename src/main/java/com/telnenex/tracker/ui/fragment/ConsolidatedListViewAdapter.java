/*
 * Binds ConsolidatedRowItem objects to consolidated_list rows that show the vehicle title and its
 * yesterday, this-month and this-year text, with alternate rows striped. Recycled row views are
 * reused, and their four TextViews are cached in a ViewHolder tag, so findViewById runs only when
 * a row is first inflated.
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

public class ConsolidatedListViewAdapter extends ArrayAdapter<ConsolidatedRowItem> {

    /**
     * Used only to obtain the LayoutInflater in getView.
     */
    Context context;

    public ConsolidatedListViewAdapter(Context context, int resourceId,
                                       List<ConsolidatedRowItem> items) {
        super(context, resourceId, items);
        this.context = context;

    }

    /*private view holder class*/
    private class ViewHolder {
        TextView txtTitle;
        TextView txtYesterday;
        TextView txtThismonth;
        TextView txtThisyear;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ConsolidatedRowItem rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a brand-new row is inflated and tagged. A recycled view already carries its
        // ViewHolder from that first pass.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.consolidated_list, null);
            holder = new ViewHolder();

            holder.txtTitle = (TextView) convertView
                    .findViewById(R.id.title);
            holder.txtYesterday = (TextView) convertView
                    .findViewById(R.id.yesterday);
            holder.txtThismonth = (TextView) convertView
                    .findViewById(R.id.thismonth);
            holder.txtThisyear = (TextView) convertView
                    .findViewById(R.id.thisyear);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.txtTitle.setText(rowItem.getvehicle());
        holder.txtYesterday.setText(rowItem.getYesterday());
        holder.txtThismonth.setText(rowItem.getThismonth());
        holder.txtThisyear.setText(rowItem.getThisyear());

        // Odd positions get the tinted background and even positions get white, so position 3 is
        // tinted. Both branches set a colour because a recycled view keeps the last one it was
        // given.
        if (position % 2 == 1) {
            convertView.setBackgroundColor(Color.parseColor("#D7EBEF"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        return convertView;
    }

}
