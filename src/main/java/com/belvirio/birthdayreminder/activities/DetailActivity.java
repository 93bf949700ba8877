/*
 * Displays one reminder from PersonDatabase, chosen by the TIME_STAMP extra, and counts down to
 * its next occurrence. onCreate binds the views and calls showReminder, which reads the record,
 * fills the fields and builds a CountdownTimer for the next date. onResume posts that timer on the
 * main-thread handler and onPause removes it. Edit opens EditActivity with the same key; on
 * RESULT_OK, showReminder reloads before onResume posts the new timer. Delete asks first through
 * OptimizationAlertFragment.
 */
package com.belvirio.birthdayreminder.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdView;
import com.belvirio.birthdayreminder.R;

import app.db.PersonDatabase;
import app.helper.AdManager;
import app.helper.DateUtils;
import app.listener.CountdownTimer;
import app.listener.DeleteReminderConfirmListener;
import app.listener.DetailAdListener;
import app.model.Reminder;
import app.ui.dialog.OptimizationAlertFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Shows one stored reminder, chosen by the TIME_STAMP extra, with a live countdown to its next
 * occurrence. The menu edits it (EditActivity) or deletes it after asking.
 */
public class DetailActivity extends AppCompatActivity {

    /**
     * Request code for EditActivity; onActivityResult reloads only when this code comes back with
     * RESULT_OK.
     */
    public static final int EDIT_REQUEST = 1;

    /**
     * Bound to the main looper, so the posted countdown runs on the UI thread and may touch the
     * text views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public PersonDatabase database;
    /**
     * Key of the shown reminder, taken from the TIME_STAMP extra; it is 0 when the extra is
     * absent. It serves both as the lookup key and as the extra handed to EditActivity.
     */
    public long reminderId;
    public Reminder person;
    /**
     * Built anew by showReminder; onResume posts, and onPause removes, whichever instance is
     * stored here at that moment.
     */
    public CountdownTimer countdown;
    public boolean adLoaded;
    public AdView adView;

    public TextView nameText;
    public TextView categoryText;
    public TextView dateText;
    public TextView ageText;
    public TextView phoneText;
    public TextView emailText;
    public TextView noteText;
    public TextView daysText;
    public TextView hoursText;
    public TextView minutesText;
    public TextView secondsText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);

        AdManager adManager = new AdManager(this);
        adManager.applyStatusBarStyle(getWindow());
        adManager.applyRtlLayout(getWindow());
        adManager.logScreenView(DetailActivity.class);

        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        nameText = findViewById(R.id.detail_name);
        categoryText = findViewById(R.id.detail_category);
        dateText = findViewById(R.id.detail_date);
        ageText = findViewById(R.id.detail_age);
        phoneText = findViewById(R.id.detail_phone);
        emailText = findViewById(R.id.detail_email);
        noteText = findViewById(R.id.detail_note);
        daysText = findViewById(R.id.detail_days);
        hoursText = findViewById(R.id.detail_hours);
        minutesText = findViewById(R.id.detail_minutes);
        secondsText = findViewById(R.id.detail_seconds);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.detail_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        reminderId = getIntent().getLongExtra("TIME_STAMP", 0);
        database = new PersonDatabase(this);
        showReminder();

        // addBannerAd can return null; then no listener is attached and onDestroy skips the
        // destroy call.
        adView = adManager.addBannerAd(findViewById(R.id.detail_ad_layout));
        if (adView != null)
            adView.buildLoadAdConfig().withAdListener(new DetailAdListener(this));
    }

    /**
     * Reads the reminder again and fills the views. With yearUnknown the date goes without year
     * and no age is shown.
     */
    public final void showReminder() {
        // The result is used without a null check, so the key must name a stored reminder.
        person = database.personDao.findByTimeStamp(reminderId);
        nameText.setText(person.name);
        categoryText.setText(person.category);
        if (person.yearUnknown) {
            dateText.setText(DateUtils.formatDateNoYear(person.date));
            ageText.setVisibility(View.GONE);
        } else {
            dateText.setText(DateUtils.formatDate(person.date));
            ageText.setText(getString(R.string.age) + DateUtils.getAge(person.date));
            ageText.setVisibility(View.VISIBLE);
        }
        showOptional(phoneText, person.phone);
        showOptional(emailText, person.email);
        showOptional(noteText, person.note);

        // Next occurrence: this year's date, or next year's once this year's day has passed.
        Calendar now = Calendar.getInstance();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(person.date);
        // With a stored 1990-03-15 and today 2024-05-01, this gives 2024-03-15; March comes before
        // May, so the next step moves it to 2025-03-15. On the day itself neither test is true and
        // the target stays today. A 29 February moved into a non-leap year rolls over to 1 March,
        // since Calendar is lenient by default.
        next.set(Calendar.YEAR, now.get(Calendar.YEAR));
        if (next.get(Calendar.MONTH) < now.get(Calendar.MONTH) || (next.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && next.get(Calendar.DAY_OF_MONTH) < now.get(Calendar.DAY_OF_MONTH))) {
            next.add(Calendar.YEAR, 1);
        }
        // The timer receives only the date as yyyy-MM-dd; the time of day is dropped.
        countdown = new CountdownTimer(this, new SimpleDateFormat("yyyy-MM-dd").format(next.getTime()));
    }

    /**
     * Sets the text even when it is empty and lets DateUtils.isEmptyText decide whether the view
     * shows, so a blank phone, email or note takes no space.
     */
    public final void showOptional(TextView view, String text) {
        view.setText(text);
        view.setVisibility(DateUtils.isEmptyText(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer first runs on the main thread once the activity is resumed; onPause removes
        // any of its runs still queued on this handler.
        handler.post(countdown);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(countdown);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before onResume, which starts the new countdown.
        if (requestCode == EDIT_REQUEST && resultCode == RESULT_OK) {
            showReminder();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.detail_edit) {
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("TIME_STAMP", reminderId);
            startActivityForResult(intent, EDIT_REQUEST);
            // Called right after starting the activity, so these animations replace the default
            // transition.
            overridePendingTransition(R.anim.activity_secondary_in, R.anim.activity_primary_out);
            return true;
        } else if (item.getItemId() == R.id.detail_delete) {
            OptimizationAlertFragment.Builder builder = new OptimizationAlertFragment.Builder(this);
            builder.title = getString(R.string.confirmation);
            // The prompt is the label text followed directly by the name and a question mark.
            builder.message = getString(R.string.delete_record_text) + person.name + "?";
            builder.setCancelable(Boolean.TRUE);
            builder.positiveText = getString(R.string.ok_button);
            builder.negativeText = getString(R.string.cancel_button);
            // What happens on confirm is left to this listener, which receives this activity.
            builder.listener = new DeleteReminderConfirmListener(this);
            builder.show(this);
            return true;
        }
        // Other items fall through to AppCompat, which handles the home button by calling
        // onSupportNavigateUp.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed has finished the activity, so it replaces the exit
        // animation.
        overridePendingTransition(R.anim.activity_primary_in, R.anim.activity_secondary_out);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
