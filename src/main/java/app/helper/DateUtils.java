/*
 * Calendar arithmetic and small app helpers around reminder dates. The static today calendar is
 * set when the class loads and nothing here refreshes it. The day-count methods pin its hour to 9,
 * and the age and offset methods read it, so results are relative to that stored day. Days-until
 * methods move a stored date into this year or next and divide the gap by a day's milliseconds.
 * parseDateString turns yyyy-MM-dd or --MM-dd text into epoch millis, and the formatters follow
 * the default locale.
 */
package app.helper;

import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.belvirio.birthdayreminder.R;
import com.belvirio.birthdayreminder.widget.WidgetProvider;

import app.model.Reminder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {

  public static Calendar today = Calendar.getInstance();
  /**
   * Scratch calendar overwritten by every getAge and getYearsSince call.
   */
  public static Calendar compareCalendar = Calendar.getInstance();

  /* Displays how many days until the scanned date */
  public static String getDaysUntilText(Context context, long time) {
    Calendar scan = Calendar.getInstance();
    scan.setTimeInMillis(time);

    String daysUntil;

    // A matching month and day counts as today whatever the year or time of day.
    if (getMonth(today) == scan.get(Calendar.MONTH) && getDayOfMonth(today) == scan.get(Calendar.DAY_OF_MONTH)) {
      daysUntil = context.getString(R.string.today);
    } else {
      // Pinning the hours adds one hour of margin, so truncating division keeps a whole day when
      // today's minutes run ahead: today 9:40, date two days on at 10:10, gives 2 days 30 minutes,
      // so 2.
      scan.set(Calendar.HOUR_OF_DAY, 10);
      today.set(Calendar.HOUR_OF_DAY, 9);
      int until;

      // Dates later this year stay in this year and earlier ones move to next year, so with today
      // in March a January date counts toward next January.
      if (getMonth(today) < scan.get(Calendar.MONTH) || (getMonth(today) == scan.get(Calendar.MONTH) && getDayOfMonth(today) <= scan.get(Calendar.DAY_OF_MONTH))) {
        until = today.get(Calendar.YEAR);
      } else {
        until = today.get(Calendar.YEAR) + 1;
      }

      // Under Calendar's default leniency a February 29 date set into a non-leap year becomes
      // March 1.
      scan.set(Calendar.YEAR, until);

      long millsUntil = scan.getTimeInMillis() - today.getTimeInMillis();
      long daysUntilInt = millsUntil / (1000 * 60 * 60 * 24);

      daysUntil = String.valueOf(daysUntilInt);
    }

    return daysUntil;
  }

  /* Boolean if birthday is within selected days */
  public static boolean isWithinDays(long time, int daysIn) {
    Calendar scan = Calendar.getInstance();
    scan.setTimeInMillis(time);

    int daysInt;

    // Today counts as 0 days, so it is within any non-negative daysIn; other dates repeat the
    // getDaysUntil arithmetic.
    if (getMonth(today) == scan.get(Calendar.MONTH) && getDayOfMonth(today) == scan.get(Calendar.DAY_OF_MONTH)) {
      daysInt = 0;
    } else {
      scan.set(Calendar.HOUR_OF_DAY, 10);
      today.set(Calendar.HOUR_OF_DAY, 9);

      int until;

      if (getMonth(today) < scan.get(Calendar.MONTH) || (getMonth(today) == scan.get(Calendar.MONTH) && getDayOfMonth(today) <= scan.get(Calendar.DAY_OF_MONTH))) {
        until = today.get(Calendar.YEAR);
      } else {
        until = today.get(Calendar.YEAR) + 1;
      }

      scan.set(Calendar.YEAR, until);

      long millsUntil = scan.getTimeInMillis() - today.getTimeInMillis();
      long daysUntil = millsUntil / (1000 * 60 * 60 * 24);

      daysInt = (int) daysUntil;
    }
    // Inclusive: a date exactly daysIn days away returns true.
    if (daysInt <= daysIn) {
      return true;
    } else {
      return false;
    }
  }

  /* Displays how many days until the scanned date */
  public static int getDaysUntil(long time) {
    Calendar scan = Calendar.getInstance();
    scan.setTimeInMillis(time);

    int daysUntilInt;

    // Same arithmetic as getDaysUntilText but returns the number, 0 for today.
    if (getMonth(today) == scan.get(Calendar.MONTH) && getDayOfMonth(today) == scan.get(Calendar.DAY_OF_MONTH)) {
      daysUntilInt = 0;
    } else {
      scan.set(Calendar.HOUR_OF_DAY, 10);
      today.set(Calendar.HOUR_OF_DAY, 9);

      int until;

      if (getMonth(today) < scan.get(Calendar.MONTH) || (getMonth(today) == scan.get(Calendar.MONTH) && getDayOfMonth(today) <= scan.get(Calendar.DAY_OF_MONTH))) {
        until = today.get(Calendar.YEAR);
      } else {
        until = today.get(Calendar.YEAR) + 1;
      }

      scan.set(Calendar.YEAR, until);

      long millsUntil = scan.getTimeInMillis() - today.getTimeInMillis();
      long daysUntil = millsUntil / (1000 * 60 * 60 * 24);

      daysUntilInt = (int) daysUntil;
    }
    return daysUntilInt;
  }

  /* If time is past */
  public static boolean isPast(Calendar scan) {
    Calendar present = Calendar.getInstance();
    // An instant equal to now already counts as past.
    return present.getTimeInMillis() >= scan.getTimeInMillis();
  }

  /* Send email intent to E-Mail client */
  public static void sendFeedbackEmail(Context context) {
    try {
      Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@vendor.example", null));

      // If the lookup fails, pi stays null and the version read below throws; the outer catch
      // absorbs that, so no chooser opens.
      PackageInfo pi = null;
      try {
        pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
      intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + pi.versionName);

      context.startActivity(Intent.createChooser(intent, "Send email..."));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /* Capitalizes every first letter in the word */
  public static String capitalizeWords(String str) {
    StringBuffer s = new StringBuffer();
    // Matches runs of ASCII letters only, each getting an upper-case first letter and lower-case
    // rest, so o'neil becomes O'Neil; digits and punctuation split words.
    Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
    Matcher m = p.matcher(str);
    while (m.find()) {
      m.appendReplacement(s, m.group(1).toUpperCase() + m.group(2).toLowerCase());
    }
    return m.appendTail(s).toString();
  }

  public static int boolToInt(boolean b) {
    return b ? 1 : 0;
  }

  public static long parseDateString(String date_string) {
    Calendar today = Calendar.getInstance();
    // Starts at the epoch instant, so any field not set below keeps that instant's local value.
    today.setTimeInMillis(0);
    String[] parts = date_string.split("-");
    // A leading dash means no year: --06-18 splits into empty, empty, 06, 18, giving month index 5
    // and day 18 in the epoch year.
    if (parts[0].equals("")) {
      today.set(Calendar.MONTH, Integer.parseInt(parts[2]) - 1);
      today.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[3]));
    } else if (Integer.parseInt(parts[2]) < 32) {
      today.set(Calendar.YEAR, Integer.parseInt(parts[0]));
      today.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
      today.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
    }
    return today.getTimeInMillis();
  }

  public static Calendar getDefaultBirthday() {
    // Keeps the current time of day; only the day, month and year fields are replaced.
    Calendar cal = Calendar.getInstance();

    cal.set(Calendar.DAY_OF_MONTH, 18);
    cal.set(Calendar.MONTH, Calendar.JUNE);
    cal.set(Calendar.YEAR, 1990);

    return cal;
  }

  public static String getEventType(String type, boolean married) {
    // Matched by position in AppConfig.categories; married swaps the labels for indexes 1 and 2,
    // so index 2 gives wedding if married and anniversary if not.
    if (type.equals(AppConfig.categories[0])) {
      return "birthday";
    } else if (type.equals(AppConfig.categories[1])) {
      return (married) ? "engagement" : "anniversary";
    } else if (type.equals(AppConfig.categories[2])) {
      return (married) ? "wedding" : "anniversary";
    } else if (type.equals(AppConfig.categories[3])) {
      return "special day";
    } else {
      return "event";
    }
  }

  public static boolean isBirthday(String type) {
    // Null-safe; only the exact spellings birthday and Birthday match.
    return (type != null) && (type.equals("birthday") || type.equals("Birthday"));
  }

  public static void refreshWidget(Context context) {
    int[] widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
    // Tells every placed WidgetProvider widget that listview_widget data changed, so its list
    // reloads.
    AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(widgetIds, R.id.listview_widget);
  }

  public static void openWebUrl(Context context, String url) {
    try {
      // When nothing can open the URL the chooser launch throws, and a toast shows instead.
      context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), null));
    } catch (android.content.ActivityNotFoundException anfe) {
      Toast.makeText(context, R.string.web_search_error, Toast.LENGTH_SHORT).show();
    }
  }

  /* Applies the night mode setting */
  public static void applyNightMode(SharedPreferences prefs) {
    // A missing key means forced light mode, not following the system.
    boolean autoDarkMode = prefs.getBoolean("night_mode_key", false);
    AppCompatDelegate.setDefaultNightMode(autoDarkMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
  }

  public static boolean isEmptyText(String s) {
    return TextUtils.isEmpty(s);
  }

  public static String formatDate(long millis) {
    Locale locale = Locale.getDefault();
    java.text.DateFormat df = java.text.SimpleDateFormat.getDateInstance(java.text.DateFormat.MEDIUM, locale);
    return df.format(millis);
  }

  /* Check if reminders contain a certain event */
  public static boolean containsEvent(Reminder event, List<Reminder> events) {
    for (Reminder aEvent : events) {
      // Relies on Reminder.equals; an empty list gives false.
      if (event.equals(aEvent)) {
        return true;
      }
    }
    return false;
  }

  public static String formatDateNoYear(long millis) {
    final Locale locale = Locale.getDefault();

    // Get the default format from the device
    java.text.SimpleDateFormat df = (SimpleDateFormat) java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, locale);

    // Remove the year part from this formatter
    final String datePattern = df.toPattern().replaceAll("([^\\p{Alpha}']|('[\\p{Alpha}]+'))*y+([^\\p{Alpha}']|('[\\p{Alpha}]+'))*", "");

    // Format the date with the pattern that has no year
    SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(datePattern, locale);
    // The year-stripping regex drops each run of y plus any separators or quoted literals around
    // it, so MMM d, y becomes MMM d.
    return dateFormat.format(millis);
  }

  public static String formatTime(long millis) {
    Date date = new Date(millis);
    DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
    return df.format(date);
  }

  public static long getTimezoneOffset() {
    // Offset in milliseconds, daylight saving included, at the stored today instant rather than at
    // the current moment.
    return TimeZone.getDefault().getOffset(today.getTimeInMillis());
  }

  public static int getDayOfMonth(Calendar calendar) {
    return calendar.get(Calendar.DAY_OF_MONTH);
  }

  public static int getMonth(Calendar calendar) {
    return calendar.get(Calendar.MONTH);
  }

  public static int getYear(Calendar calendar) {
    return calendar.get(Calendar.YEAR);
  }

  public static int getAge(long time) {
    compareCalendar.setTimeInMillis(time);
    // Subtracts one while this year's anniversary is still ahead: today the 10th, born on the 18th
    // of the same month 30 years back, gives 29.
    int age = getYear(today) - getYear(compareCalendar);
    if (getMonth(today) < getMonth(compareCalendar) ||
            (getMonth(today) == getMonth(compareCalendar) && getDayOfMonth(today) < getDayOfMonth(compareCalendar))) {
      age -= 1;
    }
    return age;
  }

  public static int getYearsSince(long time) {
    compareCalendar.setTimeInMillis(time);
    int age = getYear(today) - getYear(compareCalendar);
    // Uses <= and then adds one, giving the number of the next anniversary with today's counting
    // as next: on the 10th or 18th against an 18th 30 years back it gives 30, on the 20th 31.
    if (getMonth(today) < getMonth(compareCalendar) ||
            (getMonth(today) == getMonth(compareCalendar) && getDayOfMonth(today) <= getDayOfMonth(compareCalendar))) {
      age -= 1;
    }
    age += 1;
    return age;
  }
}
