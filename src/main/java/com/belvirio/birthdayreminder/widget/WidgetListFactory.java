/*
 * Feeds the widget's list. onDataSetChanged reloads every reminder from PersonDatabase, and
 * getCount and getViewAt read that list to build one RemoteViews row each.
 */
package com.belvirio.birthdayreminder.widget;

import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.belvirio.birthdayreminder.R;

import app.db.PersonDatabase;
import app.helper.DateUtils;
import app.model.Reminder;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per stored reminder: its name and date, without the year when the year is unknown.
 */
public class WidgetListFactory implements RemoteViewsService.RemoteViewsFactory {

    public final Context context;
    /**
     * Empty until the first onDataSetChanged, so getCount returns 0 and the widget shows its empty
     * view until then.
     */
    public List<Reminder> reminders = new ArrayList<>();

    public WidgetListFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // The system calls this off the main thread and waits for it, so the database can be
        // queried here directly.
        reminders = new PersonDatabase(context).personDao.getAll();
    }

    @Override
    public void onDestroy() {
        reminders.clear();
    }

    @Override
    public int getCount() {
        return reminders.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Reminder reminder = reminders.get(position);
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_item);
        row.setTextViewText(R.id.widget_item_name, reminder.name);
        row.setTextViewText(R.id.widget_item_date, reminder.yearUnknown
                ? DateUtils.formatDateNoYear(reminder.date) : DateUtils.formatDate(reminder.date));
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the widget use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the one widget_item layout.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
