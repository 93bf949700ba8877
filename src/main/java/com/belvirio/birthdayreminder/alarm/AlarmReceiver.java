/*
 * Handles the broadcast an alarm delivers. It reads the name, text and key from the intent and
 * posts a high-priority notification that opens SplashActivity. It then reloads the reminder by
 * its key and schedules it again through AlarmScheduler. On Android 8 and later the notification
 * channel is created first, since a notification there needs one.
 */
package com.belvirio.birthdayreminder.alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.belvirio.birthdayreminder.R;
import com.belvirio.birthdayreminder.activities.SplashActivity;

import app.alarms.AlarmScheduler;
import app.db.PersonDatabase;
import app.model.Reminder;

/**
 * Fired by the alarms AlarmScheduler sets: notifies of the reminder named in NAME, WHEN tells
 * when it is, and schedules the reminder's next occurrence.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static final String CHANNEL_ID = "birthday_reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        String name = intent.getStringExtra("NAME");
        String when = intent.getStringExtra("WHEN");
        // 0 when the extra is missing. The key is cast to int below for the request code and
        // notification id, keeping only its low 32 bits, so two keys that differ only above them
        // share a notification.
        long timeStamp = intent.getLongExtra("TIME_STAMP", 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.alarm_channel_name), NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel that already exists leaves its importance as it is, so repeating
            // this on each alarm does not undo user settings.
            NotificationManagerCompat.from(context).createNotificationChannel(channel);
        }
        Intent openIntent = new Intent(context, SplashActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) timeStamp, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.alarm_notification_icon)
                .setContentTitle(name)
                .setContentText(when)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // A later alarm for the same reminder replaces this notification instead of adding
        // another.
        NotificationManagerCompat.from(context).notify((int) timeStamp, builder.build());

        // The alarm fired once; AlarmScheduler moves a passed time to next year.
        Reminder reminder = new PersonDatabase(context).personDao.findByTimeStamp(timeStamp);
        // Null when the reminder was deleted; then nothing is scheduled and the yearly alarms for
        // it stop.
        if (reminder != null) {
            new AlarmScheduler(context).scheduleReminder(reminder);
        }
    }
}
