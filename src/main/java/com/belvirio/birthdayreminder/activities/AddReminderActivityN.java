/*
 * Collects a new reminder from a form, checks it and stores it. onCreate binds the fields, starts
 * the date at today and the time at DateUtils.getDefaultBirthday(), and wires the category, date
 * and time fields to dialogs. Those dialogs' callbacks (the category item listener, onDateSet,
 * onTimeSet) write back into selectedCategory, reminderDate, dateMillis and reminderTime. The save
 * menu item checks title, phone and email, builds a Reminder from the text fields and the two
 * Calendars, inserts it with PersonDatabase, schedules it with AlarmScheduler, then notifies the
 * static reminderListener, refreshes the widget and closes. Picking a contact fills name, phone
 * and email through onActivityResult.
 */
package com.belvirio.birthdayreminder.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.belvirio.birthdayreminder.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import app.common.platform.device.DeviceInfo;
import app.listener.ReminderTextWatcher;
import app.model.Reminder;
import app.helper.AppConfig;
import app.helper.AdManager;
import app.helper.ContactReader;
import app.helper.DateUtils;
import app.alarms.AlarmScheduler;
import app.db.PersonDatabase;
import app.ui.dialog.OptimizationAlertFragment;

import java.util.Calendar;

/**
 * Registers itself as the listener for both pickers, so the user's choices arrive in onDateSet and
 * onTimeSet below.
 */
public class AddReminderActivityN extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener,
                                                                      DatePickerDialog.OnDateSetListener
{

    /**
     * Told when reminders change. MainActivity sets itself here.
     */
    public interface ReminderListener { void onDataChanged(); }

    /**
     * Static, so it is shared by every instance of this screen; save calls onDataChanged on it
     * only when it is non-null.
     */
    public static ReminderListener reminderListener;

    public EditText titleField;
    public EditText phoneField;
    public EditText emailField;
    public EditText categoryField;
    public EditText dateField;
    public EditText timeField;
    public EditText noteField;

    public Toolbar toolbar;

    /**
     * reminderDate holds the picked day and reminderTime the picked time of day; each goes into
     * the Reminder and the saved-state bundle as its own millisecond value.
     */
    public Calendar reminderDate;
    public Calendar reminderTime;

    public AdManager adManager;

    /**
     * Millisecond copy of reminderDate used to format dateField; it changes only when a date is
     * accepted or restored, so the year-unknown switch can reformat the same date with or without
     * its year.
     */
    public long dateMillis;
    /**
     * Set to true in onCreate and written to the bundle in onSaveInstanceState; no other line in
     * this class changes it.
     */
    public boolean isActive;

    public TextView yearUnknownLabel;
    public Switch yearUnknownSwitch;
    /**
     * Category name taken from AppConfig.categories; updateYearLabel reads it to word the year
     * label.
     */
    public String selectedCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_birthday_n);
        ButterKnife.bind(this);

        adManager = new AdManager(this);
        adManager.applyStatusBarStyle(getWindow());
        adManager.applyRtlLayout(getWindow());
        adManager.logScreenView(AddReminderActivityN.class);

        toolbar = findViewById(R.id.toolbar);
        titleField = findViewById(R.id.edt_reminder_title);
        categoryField = findViewById(R.id.edt_category);
        dateField = findViewById(R.id.edt_date);
        timeField = findViewById(R.id.edt_time);
        phoneField = findViewById(R.id.edt_phone);
        emailField = findViewById(R.id.edt_email);
        noteField = findViewById(R.id.edt_custom_note);
        yearUnknownLabel = findViewById(R.id.set_year_unknown);
        yearUnknownSwitch = findViewById(R.id.year_unknown_switch);

        TextView pickContactButton = findViewById(R.id.button_dialog_afc);
        // Request code 1 opens the system contact picker; the chosen contact comes back in
        // onActivityResult, which fills title, phone and email.
        pickContactButton.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1));

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_add_reminder);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The date starts from the current moment, while the time starts from
        // DateUtils.getDefaultBirthday(), so the time field shows that default until the user
        // picks a time.
        reminderDate = Calendar.getInstance();
        reminderTime = DateUtils.getDefaultBirthday();

        isActive = true;

        // The first category is the default, set in both the field and selectedCategory so the
        // year label and the saved category agree before any dialog is opened.
        categoryField.setText(AppConfig.categories[0]);
        selectedCategory = AppConfig.categories[0];

        // With no saved state, dateMillis stays at now and the date field shows today.
        dateMillis = Calendar.getInstance().getTimeInMillis();
        // After a rotation the picked date and time come back from the bundle.
        if (savedInstanceState != null) {
            reminderDate.setTimeInMillis(savedInstanceState.getLong("date_millis_key"));
            reminderTime.setTimeInMillis(savedInstanceState.getLong("time_millis_key"));
            dateMillis = reminderDate.getTimeInMillis();
        }
        // Both fields are formatted after the restore above, so after a rotation they show the
        // restored values rather than today.
        dateField.setText(DateUtils.formatDate(dateMillis));
        timeField.setText(DateUtils.formatTime(reminderTime.getTimeInMillis()));

        // Must run after selectedCategory is set, because the label text is built from it.
        updateYearLabel();

        titleField.addTextChangedListener(new ReminderTextWatcher(this));


        categoryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryDialog();
            }
        });

        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        timeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem option) {

        switch (option.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            // Discard closes the screen without storing anything.
            case R.id.discard_reminder:
                finish();
                return true;

            case R.id.save_reminder:

                // The check runs on the trimmed text, so a field of only spaces is rejected too.
                if (titleField.getText().toString().trim().length() == 0) {
                    titleField.setError(getString(R.string.error_hint));
                    titleField.requestFocus();
                    return true;
                }

                // Phone and email are optional: each is checked only when its field is non-empty,
                // and the first failing field gets the error and focus, which ends the save there.
                if ((phoneField != null && phoneField.length() != 0 && DeviceInfo.isValidPhone(phoneField.getText().toString()) == false)) {
                    phoneField.setError(getString(R.string.invalid_phone));
                    phoneField.requestFocus();
                    return true;
                }

                if ((emailField != null && emailField.length() != 0 && DeviceInfo.isValidEmail(emailField.getText().toString()) == false)) {
                    emailField.setError(getString(R.string.invalid_email));
                    emailField.requestFocus();
                    return true;
                }

                // Hiding the keyboard is best effort: getCurrentFocus() can return null, and the
                // resulting exception is caught so the save still goes on.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Every text value is trimmed before storing, amount is always an empty string,
                // and date and time come from the two Calendars rather than from the formatted
                // field text.
                Reminder reminder = new Reminder();

                reminder.name = titleField.getText().toString().trim();
                reminder.phone = phoneField.getText().toString().trim();
                reminder.email = emailField.getText().toString().trim();
                reminder.date =reminderDate.getTimeInMillis();
                reminder.time =reminderTime.getTimeInMillis();
                reminder.category = categoryField.getText().toString().trim();
                reminder.amount = "";
                reminder.note = noteField.getText().toString().trim();
                reminder.yearUnknown = yearUnknownSwitch.isChecked();

                // The reminder is stored first and then scheduled, both with the same Reminder
                // object.
                new PersonDatabase(this).insertPerson(reminder);
                AlarmScheduler scheduler = new AlarmScheduler(this);
                scheduler.scheduleReminder(reminder);

                Toast.makeText(getApplicationContext(), "Reminder Saved", Toast.LENGTH_SHORT).show();

                // Listener and widget are refreshed only after the insert, so anything they reload
                // can include the new reminder.
                if (reminderListener != null) reminderListener.onDataChanged();
                DateUtils.refreshWidget(this);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(option);
        }
    }


    /**
     * The picker always opens on today's date, not on the date already chosen, and reports the
     * pick to onDateSet.
     */
    public void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
    }

    /**
     * Opens on the current hour and minute in 12-hour mode (the false argument) with seconds
     * turned off, and reports the pick to onTimeSet.
     */
    public void showTimePicker() {
        Calendar now = Calendar.getInstance();
        TimePickerDialog time = TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                false
        );
        time.enableSeconds(false);
        time.show(getSupportFragmentManager(), "TimePickerDialog");
    }

    @Override
    public void onTimeSet(TimePickerDialog timePickerDialog, int hourOfDay, int minute, int second) {
        // Only hour, minute and second change, so reminderTime keeps the day it got from
        // getDefaultBirthday or the bundle; seconds are forced to 0 whatever the picker passes.
        reminderTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        reminderTime.set(Calendar.MINUTE, minute);
        reminderTime.set(Calendar.SECOND, 0);
        timeField.setText(DateUtils.formatTime(reminderTime.getTimeInMillis()));
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

        // A separate Calendar built from the picked day (month zero-based, as Calendar expects)
        // tests the date before reminderDate is touched.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);


        // A date is accepted when DateUtils.isPast holds for it or the year is marked unknown;
        // otherwise an alert is shown and reminderDate, dateMillis and the field stay as they
        // were. For example, with the switch off a day next month goes to the alert, while the
        // same day with the switch on is stored.
        if(DateUtils.isPast(calendar) || yearUnknownSwitch.isChecked()) {
            reminderDate.set(Calendar.YEAR, year);
            reminderDate.set(Calendar.MONTH, month);
            reminderDate.set(Calendar.DATE, day);

            dateMillis = reminderDate.getTimeInMillis();

            // With year unknown the field shows the date without its year, yet dateMillis still
            // carries the full year.
            if(!yearUnknownSwitch.isChecked()) {
                dateField.setText(DateUtils.formatDate(dateMillis));
            }
            else {
                dateField.setText(DateUtils.formatDateNoYear(dateMillis));
            }
        }
        else {

            OptimizationAlertFragment.Builder builder =
                    new OptimizationAlertFragment.Builder(AddReminderActivityN.this);
            builder.title = getString(R.string.alert);
            builder.message = getString(R.string.invalid_future_date);
            builder.setCancelable(true);

            builder.positiveText = getString(R.string.ok_button);

            builder.show(AddReminderActivityN.this);
        }

    }

    public void showCategoryDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Reminder Category");
        builder.setItems(AppConfig.categories, (dialog, which) -> {
            // which is the index of the tapped item in AppConfig.categories; the label is
            // refreshed because its wording depends on the category.
            selectedCategory = AppConfig.categories[which];
            categoryField.setText(selectedCategory);
            updateYearLabel();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the active_off string while the switch is on; otherwise it shows the capitalized event
     * type that DateUtils.getEventType gives for selectedCategory, followed by " year known".
     */
    public final void updateYearLabel() {

        String eventLabel = DateUtils.getEventType(selectedCategory, true);
        eventLabel = DateUtils.capitalizeWords(eventLabel);


        if(yearUnknownSwitch.isChecked()) {
            yearUnknownLabel.setText(getString(R.string.active_off));
        } else {
            yearUnknownLabel.setText(eventLabel + " year known");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result is treated as a contact pick, whatever the request code; exceptions while
        // reading it are only printed, not shown to the user.
        if (resultCode == Activity.RESULT_OK) {

            try {

                Uri uri = data.getData();
                ContentResolver cr = getContentResolver();
                Cursor cursor = null;
                ContactReader contact = new ContactReader(this, cr);

                if (uri != null) {
                    // A null projection returns every column of the picked contact, but only its
                    // _ID is read, and ContactReader looks up name, phone and email by that id.
                    cursor = cr.query(uri, null, null, null, null);
                }

                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        final String id = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts._ID));
                        titleField.setText(contact.getName(cr, id));
                        phoneField.setText(contact.getPhone(cr, id));
                        emailField.setText(contact.getEmail(cr, id));
                    }
                }
                // Closed outside the count check, so an empty cursor is closed too.
                if (cursor != null) {
                    cursor.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_reminder, menu);

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * The title, time and date text, isActive and the picked date and time go into the bundle,
     * under these keys.
     */
    @Override
    public void onSaveInstanceState(Bundle instanceState) {

        super.onSaveInstanceState(instanceState);

        instanceState.putCharSequence("title_key", titleField.getText());
        instanceState.putCharSequence("time_key", timeField.getText());
        instanceState.putCharSequence("date_key", dateField.getText());
        instanceState.putBoolean("active_key", isActive);
        // Of these entries, only the two millisecond values are read back in onCreate.
        instanceState.putLong("date_millis_key", reminderDate.getTimeInMillis());
        instanceState.putLong("time_millis_key", reminderTime.getTimeInMillis());
    }


    /**
     * Takes the clicked view but reads only the switch state; it reformats the date held in
     * dateMillis with or without the year, leaves an empty date field unchanged, and updates the
     * label in every case.
     */
    public void onSwitchDateUnknown(View view) {

        if(yearUnknownSwitch.isChecked() && !DateUtils.isEmptyText(dateField.getText().toString()))
        {

            dateField.setText(DateUtils.formatDateNoYear(dateMillis));
        }
        else if(!yearUnknownSwitch.isChecked() && !DateUtils.isEmptyText(dateField.getText().toString()))
        {
            dateField.setText(DateUtils.formatDate(dateMillis));
        }

        updateYearLabel();
    }
}
