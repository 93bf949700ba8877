/*
 * Checks three parts of the app's core against a Robolectric application context: the reminder
 * table's round trip and its duplicate-event check, the single stored copy of the app info fetched
 * from the stub server, and the Base64 JSON body built for API requests. The tests share only the
 * context field. The second test starts its own ApiServer and stops it in a finally block, so a
 * failed assertion does not leave the server running.
 */
package com.belvirio.birthdayreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import apistub.ApiServer;
import app.callback.DataFetchCallback;
import app.db.PersonDatabase;
import app.helper.AdManager;
import app.helper.AppConfig;
import app.helper.DateUtils;
import app.model.AppInfo;
import app.model.Reminder;
import app.helper.AppUtils;
import app.api.ParamMap;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * Every PersonDatabase in these tests is opened on this one application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedReminderReadsBackIsFoundAndDeleted() {
        PersonDatabase database = new PersonDatabase(context);
        // The last argument is the time stamp that serves as the lookup key; findByTimeStamp and
        // deletePerson below both take it.
        Reminder reminder = new Reminder("Ada", 316224000000L, true, "Wedding Anniversary", "555 0100", "ada@example.com", "", "cake", 1700000000000L);
        database.insertPerson(reminder);

        // A fresh PersonDatabase reads the row back, so the values are checked as stored and not
        // as held by the inserting instance.
        Reminder found = new PersonDatabase(context).personDao.findByTimeStamp(1700000000000L);
        assertEquals("Ada", found.name);
        assertEquals(316224000000L, found.date);
        assertTrue(found.yearUnknown);
        assertEquals("Wedding Anniversary", found.category);
        assertEquals("555 0100", found.phone);
        assertEquals("ada@example.com", found.email);
        assertEquals("cake", found.note);
        List<Reminder> all = database.personDao.getAll();
        assertEquals(1, all.size());
        assertEquals(1700000000000L, all.get(0).timeStamp);

        // The same event under another time stamp is already stored; another date is not.
        Reminder again = new Reminder();
        again.name = "Ada";
        again.date = 316224000000L;
        again.category = "Wedding Anniversary";
        assertTrue(DateUtils.containsEvent(again, all));
        // Adding 86400000 ms, one day, makes containsEvent stop matching even though the name and
        // category are still equal.
        again.date += 86400000L;
        assertFalse(DateUtils.containsEvent(again, all));

        database.deletePerson(1700000000000L);
        assertTrue(database.personDao.getAll().isEmpty());
        assertNull(database.personDao.findByTimeStamp(1700000000000L));
        // The last lookup again goes through a new instance, so the delete must have reached the
        // stored table and not only this object.
        assertNull(new PersonDatabase(context).personDao.findByTimeStamp(1700000000000L));
    }

    @Test
    public void fetchedAppInfoIsKeptInOneAboutRow() throws Exception {
        ApiServer server = TestSupport.startServer();
        try {
            // A one-slot array lets the anonymous callback, which can capture only effectively
            // final locals, hand its result out.
            AppInfo[] fetched = new AppInfo[1];
            AppUtils.fetchAppInfo(new AdManager(context), new DataFetchCallback() {
                @Override
                public void onFetched(AppInfo appInfo) {
                    fetched[0] = appInfo;
                }

                @Override
                public void onFetchFailed() {
                }
            });
            // The callback comes later than the call returns, so the test waits for the slot to
            // fill before reading it.
            TestSupport.waitFor(() -> fetched[0] != null);
            // This is an identity check: the object handed to the callback must be the very one
            // kept in AppConfig.appInfo.
            assertTrue(fetched[0] == AppConfig.appInfo);

            PersonDatabase database = new PersonDatabase(context);
            // insertAbout runs twice, and the count of one below shows that the second call adds
            // no second row.
            database.insertAbout();
            database.insertAbout();
            // try-with-resources closes the cursor even when an assertion throws.
            try (Cursor cursor = database.getReadableDatabase().query("about", null, null, null, null, null, null)) {
                assertEquals(1, cursor.getCount());
                cursor.moveToFirst();
                assertEquals(fetched[0].name, cursor.getString(cursor.getColumnIndex("name")));
                assertEquals(fetched[0].privacy, cursor.getString(cursor.getColumnIndex("privacy")));
                // The banner column is compared with AppConfig.bannerAdId rather than with a field
                // of the fetched object.
                assertEquals(AppConfig.bannerAdId, cursor.getString(cursor.getColumnIndex("ad_banner")));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void encodedRequestCarriesTheFieldsTheServerReads() throws Exception {
        ParamMap request = new ParamMap();
        request.addString("method_name", "get_quotes");
        request.addNumber("page", 2);
        // buildEncodedParams returns Base64 text, and decoding it yields a JSON object holding the
        // caller's fields plus fields the encoder adds.
        String encoded = new AdManager(context).buildEncodedParams(request);

        JSONObject decoded = new JSONObject(new String(Base64.decode(encoded, Base64.DEFAULT)));
        assertEquals("get_quotes", decoded.getString("method_name"));
        assertEquals(2, decoded.getInt("page"));
        assertEquals(context.getPackageName(), decoded.getString("package_name"));
        // package_name and uuid come from the context. With optString and a null default, an
        // absent uuid reads as null and fails against the Android id.
        assertEquals(new AdManager(context).getAndroidId(), decoded.optString("uuid", null));
        // Only presence is checked for these fields, since the test does not fix their values.
        for (String field : new String[]{"sign", "salt", "device_name", "android_version"}) {
            assertTrue(field, decoded.has(field));
        }
    }
}
