package com.galredor.app.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Hands the widget's live events list its rows through a WidgetViewsFactory, built on the
 * application context because the factory reads the festival from ApplicationClass.
 */
@TargetApi(11)
public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // A new factory for each request; the intent is passed on unchanged for the factory to
        // read.
        return new WidgetViewsFactory(getApplicationContext(), intent);
    }
}
