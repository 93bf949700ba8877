/*
 * Parses a backup XML stream into Reminder objects, then stores only those not yet in the database
 * and schedules their alarms. importFromPath opens a file for importFromStream, which reads
 * everything with readRecords, closes the stream, and passes the list to storeNew; ContactReader
 * calls storeNew directly. Outcomes reach the user as a dialog posted to the UI thread of the
 * stored activity.
 */
package app.sync;

import android.app.Activity;
import android.util.Xml;

import com.belvirio.birthdayreminder.R;

import app.alarms.AlarmScheduler;
import app.db.PersonDatabase;
import app.helper.DateUtils;
import app.helper.DialogUtils;
import app.model.Reminder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Imports the records of a backup that ExportHelper.buildXml wrote.
 */
public class BackupImporter {

    public Activity activity;

    public BackupImporter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The stored activity is replaced first, so later dialogs belong to the caller's screen and
     * not to the one given to the constructor.
     */
    public void importFromPath(Activity activity, String path) {
        this.activity = activity;
        try {
            importFromStream(new FileInputStream(path));
        } catch (FileNotFoundException e) {
            // A missing or unreadable path gets the same invalid-file message as a broken file.
            showMessage(activity.getString(R.string.helper_import_invalid));
        }
    }

    /**
     * Reads the whole file before storing anything, so a broken file stores nothing. Records
     * not stored yet get new time stamps and alarms. The outcome is shown on the UI thread.
     */
    public void importFromStream(InputStream in) {
        List<Reminder> records;
        try {
            records = readRecords(in);
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            // A parse error, a read error and a non-numeric date all become null, which is also
            // what readRecords returns when there is no records tag.
            records = null;
        } finally {
            // Closing in finally releases the file whether or not parsing worked; a failure to
            // close is ignored because the records have already been read.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        if (records == null) {
            showMessage(activity.getString(R.string.helper_import_invalid));
            return;
        }
        int imported = storeNew(activity, records);
        // The widget is refreshed even when nothing new was stored.
        DateUtils.refreshWidget(activity);
        // The count covers only new records; for example, a file with 5 records, 2 of them already
        // stored, reports 3.
        showMessage(activity.getString(R.string.helper_import_done, imported));
    }

    /**
     * Stores and schedules each reminder not stored yet, and gives their count. Alarms use the
     * time stamp and the time stamp + 99 as request codes, so new reminders are stamped 100 apart.
     */
    public static int storeNew(Activity activity, List<Reminder> reminders) {
        PersonDatabase db = new PersonDatabase(activity);
        List<Reminder> stored = db.personDao.getAll();
        AlarmScheduler scheduler = new AlarmScheduler(activity);
        // Stamps start at the current time: three new reminders at time T get T, T+100 and T+200,
        // so their alarm code ranges T..T+99, T+100..T+199 and T+200..T+299 do not overlap.
        long timeStamp = System.currentTimeMillis();
        int imported = 0;
        for (Reminder reminder : reminders) {
            if (!DateUtils.containsEvent(reminder, stored)) {
                // Any stamp the record already had is overwritten.
                reminder.timeStamp = timeStamp;
                db.insertPerson(reminder);
                scheduler.scheduleReminder(reminder);
                // Adding the reminder here means a second equal record in the same input is
                // checked against this one.
                stored.add(reminder);
                timeStamp += 100;
                imported++;
            }
        }
        return imported;
    }

    /**
     * The person records under <records>; null when there is no <records>.
     */
    private List<Reminder> readRecords(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser find the encoding from the XML declaration or from the
        // bytes.
        parser.setInput(in, null);
        List<Reminder> records = null;
        Reminder reminder = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            // A later records tag starts a new list, so records read before it are dropped.
            if (tag.equals("records")) {
                records = new ArrayList<>();
            } else if (tag.equals("person") && records != null) {
                reminder = new Reminder();
                records.add(reminder);
            } else if (reminder != null) {
                // Any other tag after a person is read as a field of the current one; nextText
                // consumes the element, so unknown names are dropped, and an element with child
                // tags makes it throw, which marks the whole file invalid.
                String text = parser.nextText();
                switch (tag) {
                    case "name": reminder.name = text; break;
                    case "date": reminder.date = Long.parseLong(text); break;
                    // Only "true", in any case, sets the flag; any other text means the year is
                    // known.
                    case "year_unknown": reminder.yearUnknown = Boolean.parseBoolean(text); break;
                    case "phone_number": reminder.phone = text; break;
                    case "email": reminder.email = text; break;
                    case "birthday_image": reminder.image = text; break;
                    // An empty category falls back to "Birthday".
                    case "category": reminder.category = text.isEmpty() ? "Birthday" : text; break;
                    case "custom_note": reminder.note = text; break;
                }
            }
        }
        // The result is null when there is no records tag, and empty when there are records but no
        // person.
        return records;
    }

    private void showMessage(String message) {
        // The dialog has to be built on the UI thread, so it is posted there, and an import can
        // run from any thread.
        activity.runOnUiThread(() -> DialogUtils.showAlertDialog(activity, message));
    }
}
