/*
 * Drives the live countdown on the detail screen. Each run reschedules itself one second later on
 * the activity's handler. It then fills the day, hour, minute and second fields with the time
 * left, zero-padded to two digits.
 */
package app.listener;

import android.util.Log;

import com.belvirio.birthdayreminder.activities.DetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CountdownTimer implements Runnable {

    private final DetailActivity activity;
    private final String targetDate;

    public CountdownTimer(DetailActivity activity, String targetDate) {
        this.activity = activity;
        this.targetDate = targetDate;
    }

    @Override
    public void run() {
        // Rescheduled first, so ticks go on even when parsing throws and the catch only prints the
        // error.
        activity.handler.postDelayed(this, 1000);
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // With no time part, the target is midnight at the start of that day in the default
            // time zone; after it, all four fields read 00.
            Date target = sdf.parse(targetDate);
            Date today = new Date();

            if (today.after(target)) {
                activity.daysText.setText(String.format("%02d", 0));
                activity.hoursText.setText(String.format("%02d", 0));
                activity.minutesText.setText(String.format("%02d", 0));
                activity.secondsText.setText(String.format("%02d", 0));
            } else {
                long diff = target.getTime() - today.getTime();

                // Example: 90,061,000 ms left gives 1 day; the remainder of 3,661,000 gives 1
                // hour; the remaining 61,000 gives 1 minute and 1 second.
                long days = diff / (24 * 60 * 60 * 1000);
                diff -= days * (24 * 60 * 60 * 1000);

                long hours = diff / (60 * 60 * 1000);
                diff -= hours * (60 * 60 * 1000);

                long minutes = diff / (60 * 1000);
                diff -= minutes * (60 * 1000);

                long seconds = diff / 1000;

                activity.daysText.setText(String.format("%02d", days));
                activity.hoursText.setText(String.format("%02d", hours));
                activity.minutesText.setText(String.format("%02d", minutes));
                activity.secondsText.setText(String.format("%02d", seconds));

                Log.e("countDownStart", String.format("%02d", days) + " : " + String.format("%02d", hours) + " : " + String.format("%02d", minutes) + " : " + String.format("%02d", seconds));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
