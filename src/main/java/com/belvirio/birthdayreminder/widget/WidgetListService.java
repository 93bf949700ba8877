/*
 * Hands each widget list a new WidgetListFactory built on the application context, which outlives
 * this service.
 */
package com.belvirio.birthdayreminder.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Serves the widget's list rows.
 */
public class WidgetListService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetListFactory(getApplicationContext());
    }
}
