/*
 * Binds each RowItem to a row of the given layout, reusing rows that Android hands back.
 */
package com.telnenex.tracker.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnenex.tracker.R;

import java.util.List;

/**
 * Notification rows: the subject's icon, the subject, the info and the date.
 */
public class NotificationAdapter extends ArrayAdapter<RowItem> {
    /**
     * The layout must hold views with the ids icon, subject, info and date.
     */
    private final int resourceId;

    public NotificationAdapter(Context context, int resourceId, List<RowItem> items) {
        super(context, resourceId, items);
        this.resourceId = resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is given; every field is set each time, so
            // nothing from the earlier item stays.
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        }
        RowItem rowItem = getItem(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(rowItem.getImageId());
        ((TextView) convertView.findViewById(R.id.subject)).setText(rowItem.getTitle());
        ((TextView) convertView.findViewById(R.id.info)).setText(rowItem.getDesc());
        ((TextView) convertView.findViewById(R.id.date)).setText(rowItem.getAddress());
        return convertView;
    }
}
