package com.galredor.app.ui;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.Event;
import com.galredor.app.util.BitmapHelper;

import java.io.IOException;
import java.util.List;

/**
 * Supplies the rows of a widget's live events list from ApplicationClass.getLiveEvents().
 */
@TargetApi(11)
public class WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * These fields are static, so the most recently created factory's context, widget id and list
     * are shared by all instances.
     */
    private static int appWidgetId;
    private static Context context = null;
    private static List<Event> nowEventsList;
    protected static final int BITMAP_SIZE = 150;

    public WidgetViewsFactory(Context context, Intent intent) {
        this.context = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        nowEventsList = ((ApplicationClass)context).getLiveEvents();

    }

    @Override
    public void onCreate() {}

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        // Uses the list loaded at construction or at the last onDataSetChanged.
        return nowEventsList.size();
    }

    @TargetApi(11)
	@Override
    public RemoteViews getViewAt(int position) {
        // Reloaded per row so rows show the current live events. A position of the count reported
        // earlier that is past the reloaded list (its event ended) keeps the loading view until
        // the next refresh.
        nowEventsList = ((ApplicationClass)context).getLiveEvents();
        Log.i("Eventos", String.valueOf(nowEventsList.size()));
        if (position >= nowEventsList.size())
            return getLoadingView();

        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_event_list_row);
        row.setTextViewText(R.id.eventListRowEventNameTextView, nowEventsList.get(position).getName());

        // The artist line is hidden when the event has no artist or is named after its first artist.
        if(nowEventsList.get(position).getArtists().isEmpty() || nowEventsList.get(position).getName().equals(nowEventsList.get(position).getArtists().get(0).getName()))
            row.setViewVisibility(R.id.eventListRowArtistNameTextView, View.GONE);
        else
            row.setTextViewText(R.id.eventListRowArtistNameTextView, nowEventsList.get(position).getArtistsNames());

        row.setTextViewText(R.id.eventLocationListRowLocationTextView, nowEventsList.get(position).getLocationNames());

        try {
            Bitmap bit = BitmapHelper.decodeSampledBitmapFromInputStream(nowEventsList.get(position).getPrintableImage(), context, BITMAP_SIZE, BITMAP_SIZE);
            row.setImageViewBitmap(R.id.eventLocationListRowArtistImage, bit);
        } catch (IOException e) {}

        Intent fillInIntent = new Intent();

        Bundle extras = new Bundle();
        // Only item_id is filled in. item_position stays absent, so the provider receives -1 and
        // looks the position up.
        extras.putLong("item_id", nowEventsList.get(position).getKey());
        Log.i("KEY_EVENTO", String.valueOf(nowEventsList.get(position).getKey()));
        fillInIntent.putExtras(extras);
        row.setOnClickFillInIntent(R.id.widget_row, fillInIntent);

        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so the ids are not stable.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public void onDataSetChanged() {
		// The refresh reloads the list, so getCount follows the live events now.
		nowEventsList = ((ApplicationClass)context).getLiveEvents();
	}
}
