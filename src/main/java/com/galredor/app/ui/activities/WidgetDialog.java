/*
 * Shows a chooser of festival information targets and opens the one picked. onCreate copies the
 * application's festival links into onCreateDialog, which builds the row labels: an optional
 * notifications row first, one row per link, and an optional festival map row last. It then either
 * opens a lone target directly or shows an AlertDialog backed by a BadgeAdapter whose click
 * listener maps the row index back to a target. A "new_message" local broadcast refreshes the
 * badges, and the activity finishes itself when paused or when the dialog is cancelled.
 */
package com.galredor.app.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.adapters.BadgeAdapter;
import com.galredor.app.model.Link;
import com.galredor.app.util.SocialNetworkHelper;

import java.util.ArrayList;
import java.util.List;

public class WidgetDialog extends Activity {

    /**
     * Set by onCreateDialog and read again at click time. When true, row 0 is the notifications
     * entry and each link row sits one index after its link.
     */
    boolean hasNotifications;
    ApplicationClass app;
    ArrayList<Link> links = new ArrayList<Link>();
    BadgeAdapter badgeAdapter;
    AlertDialog dialog;

    /**
     * Refreshes the badge list on a "new_message" local broadcast. badgeAdapter is only created
     * when the dialog is shown, so there is nothing to refresh when a single item was opened
     * directly.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (badgeAdapter != null)
                badgeAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (ApplicationClass) getApplicationContext();
        // Filled once per creation and passed with moreInfoLinks true, so a festival map row is
        // added whenever the application has a map image.
        links.addAll(app.getFestivalLinks());
        onCreateDialog(links, true);
    }

    public void onCreateDialog(final List<Link> listLinks, final boolean moreInfoLinks) {
        final ApplicationClass app = (ApplicationClass) getApplication().getApplicationContext();
        final List<String> listItems = new ArrayList<String>();
        // Here the notifications row depends only on the schema version being above 8, not also on
        // moreInfoLinks as in BaseActivity.onCreateDialogLinks.
        if (app.getSchemaVersion() > 8) {
            listItems.add(app.getResources().getString(R.string.notifications));
            hasNotifications = true;
        } else {
            hasNotifications = false;
        }
        for (Link link : listLinks) {
            if (link.getDescription() == null) {
                listItems.add(link.getType().toString());
            } else {
                listItems.add(link.getDescription());
            }
        }
        boolean hasMap = false;
        if (app.getFestivalMapImage() != null && moreInfoLinks) {
            listItems.add(app.getResources().getString(R.string.festival_map));
            hasMap = true;
        }
        // With a single row there is nothing to choose, so the target opens directly, with the map
        // checked first, then notifications, then the link. E.g. schema 8, one link, no map:
        // listItems holds only that link, and listLinks.get(0) is opened. An empty list falls
        // through to the dialog branch.
        if (listItems.size() == 1) {
            if (hasMap == true) {
                openMapImage(app.getFestivalMapImage());
            } else if (hasNotifications) {
                Intent intent = new Intent(this, NotificationsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                SocialNetworkHelper.openSocialNetworkLink(listLinks.get(0), WidgetDialog.this);
            }
        } else {
            final List<Link> listLinkFinal = listLinks;
            final String[] items = new String[listItems.size()];
            for (int i = 0; i < listItems.size(); i++) {
                items[i] = listItems.get(i);
            }
            // Kept in a field so mMessageReceiver can refresh the badges while the dialog is open.
            badgeAdapter = new BadgeAdapter(this, items, app);
            final boolean mapAvailable = hasMap;
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.more_info_links_title)
                    .setIcon(R.drawable.info_link_circle)
                    .setAdapter(badgeAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // The map row is always the last index, so it is tested first. E.g.
                            // schema 9, two links and a map give rows [notifications, link0,
                            // link1, map]: item 3 opens the map, item 0 notifications, item 2
                            // listLinkFinal.get(1).
                            if (mapAvailable && item == listItems.size() - 1) {
                                openMapImage(app.getFestivalMapImage());
                            } else if (hasNotifications && item == 0) {
                                Intent intent = new Intent(WidgetDialog.this, NotificationsActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else if (hasNotifications) {
                                SocialNetworkHelper.openSocialNetworkLink(listLinkFinal.get(item - 1), WidgetDialog.this);
                            } else {
                                SocialNetworkHelper.openSocialNetworkLink(listLinkFinal.get(item), WidgetDialog.this);
                            }
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Finishing here ends the activity together with the dialog, instead
                            // of leaving it running with no chooser.
                            dialog.dismiss();
                            WidgetDialog.this.finish();
                        }
                    })
                    .show();
        }
    }

    protected void openMapImage(String festivalMapImage) {
        Intent mapImageIntent = new Intent(this, PhotoViewerActivity.class);
        mapImageIntent.putExtra("photo_name", festivalMapImage);
        startActivity(mapImageIntent);
        // Unlike BaseActivity.openMapImage, this one also finishes the chooser after launching the
        // photo viewer.
        this.finish();
    }

    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("new_message"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Because of this, opening any target or leaving the screen ends the chooser; onDestroy
        // then unregisters the receiver and dismisses the dialog.
        finish();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // Dismissing before destruction keeps the dialog's window from outliving its activity.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }


}
