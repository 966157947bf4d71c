/*
 * Adapts a list of Notification objects to a ListView. Each row is inflated from row_notifications
 * only when the list has no row to reuse, then its two text views are refilled from the
 * notification at that position.
 */
package com.galredor.app.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galredor.app.R;
import com.galredor.app.model.Notification;

import java.util.List;

/**
 * Rows of the notifications screen: the relative date and the text of each stored notification.
 * The list is the activity's own, so removals there show after notifyDataSetChanged.
 */
public class BaseAdapterListNotifications extends BaseAdapter {

    private final Context context;
    private final List<Notification> notifications;

    public BaseAdapterListNotifications(Context context, List<Notification> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Notification getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the ids of later rows shift when an earlier
        // notification is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // convertView is a row returned earlier that the list recycles, so inflating only when it
        // is null avoids a new layout on every scroll. Passing parent with false gives the row its
        // layout params without attaching it.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_notifications, parent, false);
        }
        Notification notification = notifications.get(position);
        ((TextView) row.findViewById(R.id.txtFecha)).setText(notification.getDate());
        ((TextView) row.findViewById(R.id.txtTexto)).setText(notification.getText());
        return row;
    }
}
