/*
 * Shows the notifications stored as a JSON array string under "notificationJson" in the
 * "appNotificationMap" preferences, and lets the user swipe entries away or clear them all.
 * loadNotifications rebuilds three lists: the raw text of every stored entry, a Notification for
 * each entry with text in a usable language, and the raw text of just those shown entries. A swipe
 * removes an entry from all three by its displayed index and rewrites the preference. A local
 * "new_message" broadcast and the clear-all dialog each reload the lists and install a fresh
 * adapter. showNoNotificationText then updates the empty message and the trash icon.
 */
package com.galredor.app.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.Notification;
import com.galredor.app.ui.SwipeDismissListViewTouchListener;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends Activity {

    private ListView listNotifications;
    protected ImageView imageViewDelete;
    protected TextView txtNoNotifications;
    protected TextView txtOkButton;
    protected JSONArray jsonArrayPreferences = null;
    /**
     * This is assigned in loadNotifications, which onCreate runs before any swipe or delete
     * handler can use it.
     */
    protected SharedPreferences preferencesNotificationMap;
    protected BaseAdapterListNotifications mAdapter;
    /**
     * Holds the raw JSON text of every stored entry in stored order, including entries that are
     * not shown. It is the source written back to the preference on dismissal.
     */
    protected ArrayList<String> notificationArrayList = new ArrayList<>();
    /**
     * The raw JSON text of each displayed notification, at its index in notificationList; entries
     * with no text in a matching language are in notificationArrayList only.
     */
    protected ArrayList<String> shownArrayList = new ArrayList<>();
    /**
     * Each load replaces this list rather than clearing it, so an adapter built earlier keeps the
     * old list; that is why callers create a new adapter after loading.
     */
    protected ArrayList<Notification> notificationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notifications_list);
        listNotifications = (ListView) findViewById(R.id.listDBInternal);
        imageViewDelete = (ImageView) findViewById(R.id.iconDeleteNotifications);
        txtNoNotifications = (TextView) findViewById(R.id.txtNoNotification);
        txtOkButton = (TextView) findViewById(R.id.txtOkNotificationCenter);

        loadNotifications();
        mAdapter = new BaseAdapterListNotifications(this, notificationList);
        listNotifications.setAdapter(mAdapter);


        SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(listNotifications, new SwipeDismissListViewTouchListener.OnDismissCallback() {

            @Override
            public void onDismiss(ListView listView, final int[] reverseSortedPositions) {
                // The positions come in descending order, so removing each index does not shift
                // the ones still to be removed. For example, [3, 1] removes index 3, and index 1
                // still points at the same item.
                for (int reverseSortedPosition : reverseSortedPositions) {
                    // The displayed index finds the raw text through shownArrayList, as an entry
                    // with no matching language is kept raw but not shown.
                    notificationList.remove(reverseSortedPosition);
                    // remove(int) returns the raw string, and remove(Object) drops the first equal
                    // string from the full list.
                    notificationArrayList.remove(shownArrayList.remove(reverseSortedPosition));
                    // Each element is stored as a JSON string rather than a nested object.
                    // loadNotifications handles both because it calls toString on each element and
                    // parses that text again.
                    jsonArrayPreferences = new JSONArray(notificationArrayList);

                    // The preference is rewritten once per dismissed position; commit writes
                    // synchronously.
                    SharedPreferences.Editor editor = preferencesNotificationMap.edit();
                    editor.putString("notificationJson", jsonArrayPreferences.toString());
                    editor.commit();
                }

                mAdapter.notifyDataSetChanged();
                listNotifications.setAdapter(mAdapter);

                // After the last item is swiped away, this greys out the trash icon and disables
                // it.
                showNoNotificationText();

            }
        });

        listNotifications.setOnTouchListener(touchListener);
        listNotifications.setOnScrollListener(touchListener.makeScrollListener());


        txtOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The receiver is registered here and unregistered in onDestroy, so it listens for the
        // whole life of the activity, including while it is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("new_message"));

    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload also resets "notificationCounter" to 0 when parsing succeeds.
            loadNotifications();
            mAdapter = new BaseAdapterListNotifications(getApplicationContext(), notificationList);
            listNotifications.setAdapter(mAdapter);

        }
    };

    /**
     * Reloads the lists from the "notificationJson" preference, starting from empty, and resets
     * the unread counter once parsing finishes.
     */
    public void loadNotifications() {
        notificationList = new ArrayList<Notification>();
        notificationArrayList.clear();
        shownArrayList.clear();
        preferencesNotificationMap = getSharedPreferences("appNotificationMap", MODE_PRIVATE);
        // With no stored key, nothing is parsed, the counter is left alone, and the lists stay
        // empty so the empty text shows.
        if (preferencesNotificationMap.getString("notificationJson", null)!=null) {
            try {
                jsonArrayPreferences = new JSONArray(preferencesNotificationMap.getString("notificationJson", null));


                for (int i = 0; i < jsonArrayPreferences.length(); i++) {

                    notificationArrayList.add(jsonArrayPreferences.get(i).toString());

                    Notification notify = new Notification();
                    JSONObject object = new JSONObject(jsonArrayPreferences.get(i).toString());
                    // "date" must be a numeric string of epoch milliseconds; it is shown as a span
                    // relative to now.
                    notify.setDate((String) DateUtils.getRelativeTimeSpanString(Long.parseLong(object.getString("date"))));
                    ApplicationClass app = (ApplicationClass)getApplicationContext();

                    // Language choice order: the app language if the entry has it. Otherwise the
                    // app default language if the entry lacks the device locale language,
                    // otherwise the device locale language. For example, with a null app language,
                    // device "es" and an entry holding "en" and "es", the third branch uses "es".
                    // An entry matching none of these is not shown.
                    if (app.getLanguage()!=null && object.has(app.getLanguage()))
                    {
                        notify.setText(object.getString(app.getLanguage()));
                        notificationList.add(notify);
                    }
                    else if (!object.has(Locale.getDefault().getLanguage()) && object.has(app.getDefaultLanguage())) {
                        //Fallback
                        notify.setText(object.getString(app.getDefaultLanguage()));
                        notificationList.add(notify);
                    }
                    else if (object.has(Locale.getDefault().getLanguage())) {
                        //Fallback
                        notify.setText(object.getString(Locale.getDefault().getLanguage()));
                        notificationList.add(notify);
                    }
                    // At most one notification is added per pass, so a size gap means this entry
                    // was just shown and its raw text lands at the matching index.
                    if (notificationList.size() > shownArrayList.size())
                        shownArrayList.add(jsonArrayPreferences.get(i).toString());
                }

                // This runs only after the whole array parses; a JSONException skips the reset.
                preferencesNotificationMap.edit().putInt("notificationCounter", 0).commit();


            } catch (JSONException e) {
                // A parse error stops the loop, and entries loaded before it stay in the lists.
                e.printStackTrace();
            }
        }

        showNoNotificationText();
    }


    public void showNoNotificationText()
    {
        // When the list is empty, the click handler is removed so clear-all cannot be triggered.
        if (notificationList.size()==0) {
            imageViewDelete.setImageDrawable(getResources().getDrawable(R.drawable.trash_grey));
            imageViewDelete.setOnClickListener(null);
            txtNoNotifications.setVisibility(View.VISIBLE);
        }
        else {
            imageViewDelete.setImageDrawable(getResources().getDrawable(R.drawable.trash_white));
            imageViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    SharedPreferences.Editor editor = preferencesNotificationMap.edit();
                                    // clear() removes every key in "appNotificationMap", including
                                    // the counter. The reload then finds no "notificationJson" and
                                    // shows the empty state.
                                    editor.clear().commit();
                                    loadNotifications();
                                    mAdapter = new BaseAdapterListNotifications(getApplicationContext(), notificationList);
                                    listNotifications.setAdapter(mAdapter);
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(NotificationsActivity.this);
                    builder.setTitle(R.string.delete_notifications_title).setMessage(R.string.delete_all_notifications).setPositiveButton(R.string.external_fail_yes, dialogClickListener)
                            .setNegativeButton(R.string.external_fail_no, dialogClickListener).show();

                }
            });
            txtNoNotifications.setVisibility(View.GONE);
        }    
    }
}
