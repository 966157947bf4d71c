/*
 * Builds the rows of a dialog list: each row is a horizontal LinearLayout with the platform dialog
 * label on the left and a rounded red count badge on the right. The constructor decides once
 * whether row 0 is the notifications entry. getView either reuses a row it built earlier or builds
 * a new one, then shows the unread count on row 0 or hides the badge.
 */
package com.galredor.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;

/**
 * Rows of the links dialog, one per label. When the first label is the notifications entry, its
 * row carries a badge with the unread count, read again on every getView so that
 * notifyDataSetChanged shows new messages.
 */
public class BadgeAdapter extends ArrayAdapter<String> {

    private final ApplicationClass app;
    private final boolean hasNotifications;

    public BadgeAdapter(Context ctx, String[] items, ApplicationClass app) {
        // select_dialog_item with text1 lets super.getView create the label and fill it with the
        // item string.
        super(ctx, android.R.layout.select_dialog_item, android.R.id.text1, items);
        this.app = app;
        // The dialogs put the notifications entry first, and only from schema version 9.
        this.hasNotifications = items.length > 0 && app.getSchemaVersion() > 8
                && app.getResources().getString(R.string.notifications).equals(items[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView badge;
        View label;
        // A recycled row from this adapter has the label as child 0 and the badge as child 1;
        // super.getView refills the label in place.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            label = super.getView(position, row.getChildAt(0), row);
            badge = (TextView) row.getChildAt(1);
        } else {
            row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            label = super.getView(position, null, row);
            // Width 0 with weight 1 lets the label take all the space the badge leaves, which
            // pushes the badge to the right edge.
            row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            badge = createBadge();
            row.addView(badge);
        }

        // Rows other than 0, or any row when there is no notifications entry, get 0 and hide the
        // badge.
        int unread = (hasNotifications && position == 0) ? app.getNotificationsNumber() : 0;
        if (unread > 0) {
            badge.setText(String.valueOf(unread));
            badge.setVisibility(View.VISIBLE);
        } else {
            // GONE also clears a badge left on a recycled row, so an old count never shows on
            // another row.
            badge.setVisibility(View.GONE);
        }
        return row;
    }

    private TextView createBadge() {
        // Sizes are given in dp and scaled by density; example: at density 2.0 the padding is 12
        // px across and 4 px top and bottom, with a 48 px minimum width, 24 px corners and a 32 px
        // right margin.
        float density = getContext().getResources().getDisplayMetrics().density;
        int padding = (int) (6 * density);
        TextView badge = new TextView(getContext());
        badge.setTextColor(Color.WHITE);
        badge.setTypeface(Typeface.DEFAULT_BOLD);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth((int) (24 * density));
        badge.setPadding(padding, padding / 3, padding, padding / 3);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(12 * density);
        badge.setBackgroundDrawable(background);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int) (16 * density);
        badge.setLayoutParams(params);
        return badge;
    }
}
