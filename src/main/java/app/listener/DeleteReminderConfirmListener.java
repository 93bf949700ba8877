package app.listener;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.belvirio.birthdayreminder.R;
import com.belvirio.birthdayreminder.activities.DetailActivity;
import com.belvirio.birthdayreminder.alarm.AlarmReceiver;

import app.helper.DateUtils;
import app.ui.dialog.OptimizationAlertFragment;

/**
 * On confirm, cancels the reminder's alarms, deletes its record, refreshes the widget and closes
 * the detail screen.
 */
public class DeleteReminderConfirmListener implements OptimizationAlertFragment.ActionListener {

    private final DetailActivity activity;

    public DeleteReminderConfirmListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(OptimizationAlertFragment dialog) {
        try {
            dialog.dismiss();

            Context context = activity.getApplicationContext();
            AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().
                    getSystemService(Context.ALARM_SERVICE);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

            // The request code must match the one the alarm was scheduled with, or cancel()
            // matches nothing. The long id is narrowed to int.
            int notificationId = (int) (activity.reminderId);
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            PendingIntent alarmIntentToDelete = PendingIntent.getBroadcast(
                    context, notificationId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(alarmIntentToDelete);

            // Check additional reminder
            long additionalMilliseconds = Long.parseLong(
                    sharedPref.getString("additional_notification_key", "0"));
            // A non-numeric stored value makes parseLong throw, and the catch then skips the
            // deletion. The second alarm is cancelled even at zero, as an earlier delay may have
            // scheduled it. The extra alarm uses the reminder id plus 99 as its request code. For
            // example, reminder 5 cancels codes 5 and 104.
            PendingIntent additionalAlarmIntent = PendingIntent.getBroadcast(
                    context, notificationId + 99,
                    new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(additionalAlarmIntent);
            activity.database.deletePerson(activity.reminderId);
            DateUtils.refreshWidget(activity.getApplicationContext());

            dialog.dismiss();
            activity.finish();
            activity.overridePendingTransition(R.anim.activity_primary_in, R.anim.activity_secondary_out);
        } catch (Exception e) {
            // The detail screen stays open and tells of the failure.
            e.printStackTrace();
            Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNegative(OptimizationAlertFragment dialog) {
        dialog.dismiss();
    }
}
