package app.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import app.model.Reminder;
import app.sync.BackupImporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the contacts: their birthdays for the import, and one contact's details for a form.
 */
public class ContactReader {

    public interface ContactListener {
        void onDataChanged();
    }

    public final Activity activity;
    public final ContentResolver contentResolver;

    public ContactReader(Activity activity, ContentResolver contentResolver) {
        this.activity = activity;
        this.contentResolver = contentResolver;
    }

    /**
     * Stores and schedules every contact birthday not stored yet. A "--MM-DD" date has no year,
     * so its reminder gets yearUnknown true. A date that cannot be read is
     * skipped and sets "WRONG_CONTACTS_FORMAT", which stops later imports. The activity (a
     * ContactListener) and the widget hear of new reminders.
     */
    public void importContacts(SharedPreferences prefs) {
        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Event.START_DATE},
                ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Event.TYPE + " = ?",
                new String[]{ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)},
                null);
        if (cursor == null) {
            return;
        }
        List<Reminder> found = new ArrayList<>();
        while (cursor.moveToNext()) {
            String contactId = cursor.getString(0);
            String dateString = cursor.getString(2);
            long date;
            try {
                date = DateUtils.parseDateString(dateString);
            } catch (RuntimeException e) {
                prefs.edit().putBoolean("WRONG_CONTACTS_FORMAT", true).apply();
                continue;
            }
            found.add(new Reminder(cursor.getString(1), date, dateString.startsWith("--"), "Birthday",
                    getPhone(contentResolver, contactId), getEmail(contentResolver, contactId), "", "", 0));
        }
        cursor.close();
        int imported = BackupImporter.storeNew(activity, found);
        if (imported > 0) {
            ((ContactListener) activity).onDataChanged();
            DateUtils.refreshWidget(activity);
        }
    }

    public String getName(ContentResolver cr, String contactId) {
        return readFirst(cr, ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts._ID, contactId);
    }

    public String getPhone(ContentResolver cr, String contactId) {
        return readFirst(cr, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID, contactId);
    }

    public String getEmail(ContentResolver cr, String contactId) {
        return readFirst(cr, ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID, contactId);
    }

    /**
     * The column of the first row whose idColumn is contactId; "" when there is none.
     */
    private String readFirst(ContentResolver cr, Uri uri, String column, String idColumn, String contactId) {
        String value = "";
        Cursor cursor = cr.query(uri, new String[]{column}, idColumn + " = ?", new String[]{contactId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                value = cursor.getString(0);
            }
            cursor.close();
        }
        return value;
    }
}
