/*
 * Owns the SQLite file birthday_db at schema version 2: it creates or upgrades the persons and
 * about tables and writes to them, while reads go through the PersonDao it builds. The constructor
 * opens the writable database at once, so onCreate or onUpgrade has run before the dao gets its
 * handle. insertPerson fills the same persons columns that PersonDao reads back, and insertAbout
 * keeps the about table at one row copied from AppConfig.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.Reminder;
import app.helper.AppConfig;
import app.helper.DateUtils;

public class PersonDatabase extends SQLiteOpenHelper {
    public PersonDao personDao;

    public PersonDatabase(Context context) {
        super(context, "birthday_db", null, 2);
        this.personDao = new PersonDao(getWritableDatabase());
    }

    public void deletePerson(long timeStamp) {
        // Removes every row with this time stamp; a time stamp with no row deletes nothing.
        getWritableDatabase().delete("persons", "time_stamp = ?", new String[]{Long.toString(timeStamp)});
    }

    public void insertAbout() {
        try {
            // Clearing first keeps the table at one row across repeated calls. Any exception from
            // the delete or the insert is printed and goes no further.
            getWritableDatabase().delete("about", null, null);
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", AppConfig.appInfo.name); // Name
            contentValues.put("logo", AppConfig.appInfo.logo); // Logo
            contentValues.put("version", AppConfig.appInfo.version); // Version
            contentValues.put("author", AppConfig.appInfo.author); // Author
            contentValues.put("contact", AppConfig.appInfo.contact); // Contact
            contentValues.put("email", AppConfig.appInfo.email); // Email
            contentValues.put("website", AppConfig.appInfo.website); //Website
            contentValues.put("description", AppConfig.appInfo.description); //Description
            contentValues.put("developed", AppConfig.appInfo.developed); //Developed
            contentValues.put("privacy", AppConfig.appInfo.privacy); //Privacy policy
            contentValues.put("ad_pub", AppConfig.publisherId); // ad_pub
            contentValues.put("ad_banner", AppConfig.bannerAdId); // ad_banner
            contentValues.put("ad_inter", AppConfig.interstitialAdId); // ad_inter
            contentValues.put("isbanner", false); // isbanner
            contentValues.put("isinter", false); // isinter
            contentValues.put("click", AppConfig.clickCount); // click
            //Inserting Row
            getWritableDatabase().insert("about", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void insertPerson(Reminder reminder) {
        ContentValues values = new ContentValues();
        values.put("name", reminder.name);
        values.put("date", reminder.date);
        values.put("is_year_known", DateUtils.boolToInt(reminder.yearUnknown));
        values.put("phone", reminder.phone);
        // Null category, image and note are replaced, so new rows hold no null in those columns;
        // phone and email are written as given.
        values.put("category", (reminder.category == null) ? "Birthday" : reminder.category);
        values.put("email", reminder.email);
        values.put("image", (reminder.image == null) ? "" : reminder.image);
        values.put("note", (reminder.note == null) ? "" : reminder.note);
        values.put("time_stamp", reminder.timeStamp);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, and that result is not
        // checked here.
        getWritableDatabase().insert("persons", null, values);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rows are found by time_stamp, which has no uniqueness constraint; the _id key is not
        // read by the dao's queries.
        db.execSQL("CREATE TABLE persons (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date INTEGER, is_year_known INTEGER, phone TEXT, category TEXT, email TEXT, image TEXT, note TEXT, time_stamp INTEGER);");
        db.execSQL("create table about(name TEXT, logo TEXT, version TEXT, author TEXT, contact TEXT, email TEXT, website TEXT, description TEXT, developed TEXT, privacy TEXT, ad_pub TEXT, ad_banner TEXT, ad_inter TEXT, isbanner TEXT, isinter TEXT, click TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from version 1 to 2 is handled; any other pair leaves the schema
        // unchanged.
        if (oldVersion == 1 && newVersion == 2) {
            // Without setTransactionSuccessful, endTransaction rolls back, so the column additions
            // and the about rebuild take effect together or not at all.
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE persons ADD COLUMN image TEXT");
                // Existing rows get category 'Birthday' from the default, while their image and
                // note stay null.
                db.execSQL("ALTER TABLE persons ADD COLUMN category TEXT DEFAULT 'Birthday'");
                db.execSQL("ALTER TABLE persons ADD COLUMN note TEXT");
                // The about table is dropped and recreated rather than altered, so its old row is
                // gone until insertAbout runs again.
                db.execSQL("DROP TABLE IF EXISTS about");
                db.execSQL("create table about(name TEXT, logo TEXT, version TEXT, author TEXT, contact TEXT, email TEXT, website TEXT, description TEXT, developed TEXT, privacy TEXT, ad_pub TEXT, ad_banner TEXT, ad_inter TEXT, isbanner TEXT, isinter TEXT, click TEXT);");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
