/*
 * Reads rows of the persons table into Reminder objects through the SQLiteDatabase handle it is
 * given. Each column helper looks its column up by name on the cursor's current row, and both
 * queries call the helpers for every row they build. findByTimeStamp and getAll both overwrite the
 * shared lastFound field, and getAll also replaces the persons list, so these fields hold only the
 * results of the latest call.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Reminder;

import java.util.ArrayList;
import java.util.List;

public class PersonDao {
    public SQLiteDatabase database;
    public Reminder lastFound;
    public List<Reminder> persons;

    public PersonDao(SQLiteDatabase db) {
        this.database = db;
    }

    public final String getCategory(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("category"));
    }

    public final long getDate(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("date"));
    }

    public final String getEmail(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("email"));
    }

    public final String getImage(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("image"));
    }

    public final String getName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("name"));
    }

    public final String getNote(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("note"));
    }

    public final String getPhone(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("phone"));
    }

    public final long getTimeStamp(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("time_stamp"));
    }

    /**
     * Only a stored 1 counts as true; any other number gives false.
     */
    public final boolean isYearKnown(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("is_year_known")) == 1;
    }

    /**
     * When nothing matches, lastFound is set to null and null is returned.
     */
    public Reminder findByTimeStamp(long timeStamp) {
        // Several rows can share a time stamp, and only the first row the cursor returns becomes a
        // Reminder. The passed timeStamp is used instead of reading the column, since the filter
        // makes the two equal.
        Cursor cursor = this.database.query("persons", null, "time_stamp = ?", new String[]{Long.toString(timeStamp)}, null, null, null);
        this.lastFound = null;
        if (cursor.moveToFirst()) {
            this.lastFound = new Reminder(getName(cursor), getDate(cursor), isYearKnown(cursor), getCategory(cursor), getPhone(cursor), getEmail(cursor), getImage(cursor), getNote(cursor), timeStamp);
        }
        cursor.close();
        return this.lastFound;
    }

    public List<Reminder> getAll() {
        this.persons = new ArrayList<>();
        Cursor cursor = this.database.query("persons", null, null, null, null, null, null);
        // The do-while reads the first row before advancing. An empty table skips the loop and
        // returns an empty list; otherwise lastFound ends up holding the last row read.
        if (cursor.moveToFirst()) {
            do {
                this.lastFound = new Reminder(getName(cursor), getDate(cursor), isYearKnown(cursor), getCategory(cursor), getPhone(cursor), getEmail(cursor), getImage(cursor), getNote(cursor), getTimeStamp(cursor));
                this.persons.add(this.lastFound);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return this.persons;
    }
}
