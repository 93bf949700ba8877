/*
 * Lets the user edit one stored person record, which onCreate loads using the time stamp passed in
 * the launching intent and then copies into the inputs, two calendars and the labels. After that,
 * the date and time picker callbacks, the two switch handlers and the category dialog update the
 * shared state: dateCalendar with selectedDate, timeCalendar, title, category and active. The OK
 * menu item checks the name, phone, email and date in that order before savePersonDatabase writes
 * the row back under the same time stamp. That method also reschedules alarms, refreshes widgets
 * and finishes with RESULT_OK. onSaveInstanceState and onCreate pass the title, date text, date
 * millis and active flag to each other under matching keys.
 */
package com.belvirio.birthdayreminder.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.belvirio.birthdayreminder.R;

import app.alarms.AlarmScheduler;
import app.db.PersonDatabase;
import app.ui.dialog.OptimizationAlertFragment;
import app.helper.AdManager;
import app.helper.AppConfig;
import app.helper.DateUtils;
import app.helper.EmailValidationWatcher;
import app.helper.PhoneValidationWatcher;
import app.model.Reminder;
import app.common.platform.device.DeviceInfo;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

public class EditActivity
extends AppCompatActivity
implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {
    public Toolbar toolbar;
    /**
     * The record loaded in onCreate; savePersonDatabase overwrites its fields in place and uses
     * its timeStamp both as the row key and for the alarm calls.
     */
    public Reminder person;
    /**
     * Holds the event date; onDateSet writes only year, month and day, so its other fields keep
     * what came from person.date or the restored millis.
     */
    public Calendar dateCalendar;
    /**
     * Holds the notification time; onTimeSet replaces hour and minute and zeroes the seconds,
     * leaving the date part as loaded.
     */
    public Calendar timeCalendar;
    public EditText phoneInput;
    public EditText emailInput;
    public EditText noteInput;
    public TextInputLayout phoneLayout;
    public TextInputLayout emailLayout;

    /**
     * Trimmed by the title watcher on every edit, but set untrimmed when loaded in onCreate or
     * restored from saved state.
     */
    public String title;
    public EditText titleInput;

    /**
     * Starts true on each create and is flipped by onSwitchActive; in this class it drives only
     * the active label and the saved instance state.
     */
    public boolean active;

    public TextView dateView;
    public TextView timeView;
    public TextView activeLabel;
    public TextView pickDateLabel;
    public TextView categoryView;

    public PersonDatabase database;
    public String category;

    public Switch yearUnknownSwitch;
    /**
     * Millis of the chosen date, used to seed the date picker and to reformat the date text when
     * the year switch changes; it is set again whenever dateCalendar is.
     */
    public long selectedDate;
    public TextView yearUnknownLabel;
    /**
     * When true, onCreateOptionsMenu hides the OK item; it starts false.
     */
    public boolean hideOkMenu = false;


    /**
     * The month is zero-based as in Calendar, so 0 is January, matching how setDate seeded the
     * picker. The check uses a fresh calendar built from the current time with the picked day, and
     * a rejected pick leaves dateCalendar, selectedDate and the text unchanged.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int years, int monthOfYear, int dayOfMonth) {
        // Check future date
        Calendar setDateCal = Calendar.getInstance();
        setDateCal.set(Calendar.YEAR, years);
        setDateCal.set(Calendar.MONTH, monthOfYear);
        setDateCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        if (!DateUtils.isPast(setDateCal) && !yearUnknownSwitch.isChecked()) {
            // Date is future AND year is known -> Invalid
            showInvalidDateDialog();
            return;
        }

        dateCalendar.set(Calendar.YEAR, years);
        dateCalendar.set(Calendar.MONTH, monthOfYear);
        dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Keeping selectedDate in step means reopening the picker or toggling the year switch uses
        // the newly picked day.
        selectedDate = dateCalendar.getTimeInMillis();

        // The text format follows the switch state at the moment of picking; onSwitchDateUnknown
        // reformats it later if the switch changes.
        if (!yearUnknownSwitch.isChecked()) {
            dateView.setText(DateUtils.formatDate(selectedDate));
        } else {
            dateView.setText(DateUtils.formatDateNoYear(selectedDate));
        }
    }

    /**
     * Stores the edited person, reschedules its reminder and closes the screen.
     */
    void savePersonDatabase() {
        // hide keyboard
        try {
            // getCurrentFocus returns null when no view has focus, which would throw here, so the
            // whole step is wrapped and a failure is only printed.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // title comes from the watcher or the onCreate load and restore, and the OK handler has
        // already checked that the input text is not blank.
        person.name = title;
        person.date = dateCalendar.getTimeInMillis();
        person.time = timeCalendar.getTimeInMillis();
        person.phone = phoneInput.getText().toString();
        person.email = emailInput.getText().toString();
        // Read from the view, whose text onCreate and selectEventCategory keep equal to the
        // category field.
        person.category = categoryView.getText().toString();
        person.image = "";
        // An empty or absent note input is stored as an empty string rather than null.
        person.note = (noteInput == null || noteInput.length() == 0) ? "" : noteInput.getText().toString();

        person.yearUnknown = yearUnknownSwitch.isChecked();

        // The update writes these eight columns; person.time travels only on the object passed to
        // scheduleReminder.
        ContentValues values = new ContentValues();
        values.put("name", person.name);
        values.put("date", person.date);
        values.put("is_year_known", DateUtils.boolToInt(person.yearUnknown));
        values.put("phone", person.phone);
        values.put("category", person.category);
        values.put("email", person.email);
        values.put("image", person.image);
        values.put("note", person.note);
        // The row is matched by its time stamp, so a time stamp that matches no row changes
        // nothing in the table.
        database.getWritableDatabase()
                .update("persons", values, "time_stamp = ?", new String[]{String.valueOf(person.timeStamp)});
        // Alarms for this time stamp are cancelled first and the updated person is scheduled
        // second; the order keeps the new schedule from being cancelled.
        AlarmScheduler scheduler = new AlarmScheduler(this);
        scheduler.cancelAlarms(person.timeStamp);
        scheduler.scheduleReminder(person);


        // Update widgets
        DateUtils.refreshWidget(this);

        // Send success for updating the list
        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
        finish();
        // Uses the same transition as onBackPressed, so leaving by save or by back looks alike.
        overridePendingTransition(R.anim.activity_primary_in, R.anim.activity_secondary_out);
    }

    /**
     * Shared by onDateSet and the OK handler; the dialog can be cancelled and offers only an OK
     * button.
     */
    public final void showInvalidDateDialog() {
        OptimizationAlertFragment.Builder builder = new OptimizationAlertFragment.Builder(this);
        builder.title = getString(R.string.alert);
        builder.message = getString(R.string.invalid_future_date);
        builder.setCancelable(Boolean.TRUE);
        builder.positiveText = getString(R.string.ok_button);
        builder.show(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_reminder);
        // ButterKnife binding runs first; every view field below is still looked up by id by hand.
        ButterKnife.bind(this);

        // Styles the status bar, applies the right-to-left layout to the window and logs this
        // screen view.
        AdManager adManager = new AdManager(this);
        adManager.applyStatusBarStyle(getWindow());
        adManager.applyRtlLayout(getWindow());
        adManager.logScreenView(EditActivity.class);

        toolbar = findViewById(R.id.toolbar);
        titleInput = findViewById(R.id.reminder_title);
        dateView = findViewById(R.id.set_date);
        timeView = findViewById(R.id.set_time);
        activeLabel = findViewById(R.id.set_active);
        categoryView = findViewById(R.id.set_category);
        yearUnknownLabel = findViewById(R.id.set_year_unknown);
        noteInput = findViewById(R.id.edt_custom_note);
        phoneInput = findViewById(R.id.reminder_phone);
        emailInput = findViewById(R.id.reminder_email);
        yearUnknownSwitch = findViewById(R.id.year_unknown_switch);
        pickDateLabel = findViewById(R.id.date_text);
        emailLayout = findViewById(R.id.til_reminder_email);
        phoneLayout = findViewById(R.id.til_reminder_phone);


        // Get TimeStamp of the person to edit
        long timeStamp = getIntent().getLongExtra("TIME_STAMP", 0);
        // Create Database instance
        database = new PersonDatabase(this);
        // The record found here is the one edited, and it is saved back under the same time stamp.
        person = database.personDao.findByTimeStamp(timeStamp);

        dateCalendar = Calendar.getInstance();
        timeCalendar = DateUtils.getDefaultBirthday();
        dateCalendar.setTimeInMillis(person.date);
        // timeCalendar starts from the default birthday time but is immediately replaced by the
        // stored notification time.
        timeCalendar.setTimeInMillis(person.time);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.update_birthday_label);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // Reset on every create; a saved instance state further down may override it.
        active = true;

        // Set the values into the editText
        titleInput.setText(person.name);
        title = person.name;
        // Values that DateUtils.isEmptyText reports as empty are shown as blank inputs.
        noteInput.setText(DateUtils.isEmptyText(person.note) ? "" : person.note);
        phoneInput.setText(DateUtils.isEmptyText(person.phone) ? "" : person.phone);
        emailInput.setText(DateUtils.isEmptyText(person.email) ? "" : person.email);

        categoryView.setText(person.category);
        category = person.category;
        // Set Date
        dateCalendar.setTimeInMillis(person.date);
        selectedDate = person.date;
        // Set Time
        timeCalendar.setTimeInMillis(person.time);

        // Keep the title in sync with the editText
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                title = s.toString().trim();
                titleInput.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The first date text follows the stored year flag, before the switch itself is set.
        if (person.yearUnknown) {
            // Year unknown is checked so, Year is unknown
            dateView.setText(DateUtils.formatDateNoYear(selectedDate));
        } else {
            dateView.setText(DateUtils.formatDate(person.date));
        }



        // The switch is set before updateLabels because the year label reads the switch state.
        yearUnknownSwitch.setChecked(person.yearUnknown);
        updateLabels();

		/*
         * Restore title, date and active state if a previous instance state exists
		 */
        if (savedInstanceState != null) {
            String savedTitle = savedInstanceState.getCharSequence("title_key").toString();
            titleInput.setText(savedTitle);
            title = savedTitle;
            String saveDate = savedInstanceState.getString("date_key");
            dateView.setText(saveDate);
            dateCalendar.setTimeInMillis(savedInstanceState.getLong("date_millis_key"));
            selectedDate = dateCalendar.getTimeInMillis();
            active = savedInstanceState.getBoolean("active_key");
        }
    }

    // Handle the action bar buttons
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow behaves like the back button, including its transition.
            case android.R.id.home:
                this.onBackPressed();
                return true;

            // The checks run as name, phone, email, then date, and the first failure stops the
            // save. Phone and email are checked only when not empty; a failure sets the error on
            // the layout and attaches a validation watcher with the same message.
            case R.id.menu_edit_ok:
                // Validate Name
                if (titleInput.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, getString(R.string.error_hint), Toast.LENGTH_SHORT).show();
                    titleInput.requestFocus();
                } else if (phoneInput != null && phoneInput.length() != 0 && !DeviceInfo.isValidPhone(phoneInput.getText().toString())) {
                    phoneLayout.setError(getString(R.string.invalid_phone));
                    phoneInput.addTextChangedListener(new PhoneValidationWatcher(phoneInput, phoneLayout, getString(R.string.invalid_phone)));
                } else if (emailInput != null && emailInput.length() != 0 && !DeviceInfo.isValidEmail(emailInput.getText().toString())) {
                    emailLayout.setError(getString(R.string.invalid_email));
                    emailInput.addTextChangedListener(new EmailValidationWatcher(emailInput, emailLayout, getString(R.string.invalid_email)));
                } else {
                    // Repeats the onDateSet rule on dateCalendar, which also catches a future date
                    // picked while the year switch was on and the switch later turned off.
                    if (!DateUtils.isPast(dateCalendar) && !yearUnknownSwitch.isChecked()) {
                        // Date is future AND year is known → Invalid
                        showInvalidDateDialog();
                        // Leaving the switch here skips the save and falls through to the super
                        // call.
                        break;
                    }
                    savePersonDatabase();
                }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set date picker dialog
     *
     * @param view button press
     */
    public void setDate(View view) {
        // The picker opens on the year, month and day of selectedDate, and its result arrives in
        // onDateSet.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(selectedDate);
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
    }

    /**
     * Set notification time dialog
     *
     * @param view button press
     */
    public void setEditTime(View view) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeCalendar.getTimeInMillis());
        // The final false asks for a 12-hour clock; the picker opens at timeCalendar's hour and
        // minute.
        final TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE), false);
        timePickerDialog.enableSeconds(false);
        timePickerDialog.show(getSupportFragmentManager(), "TimePickerDialog");
    }

    @Override
    public void onTimeSet(TimePickerDialog timePickerDialog, int hourOfDay, int minuteOfHour, int second) {
        // Only the time of day changes; the second argument is ignored because seconds are always
        // stored as zero.
        timeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        timeCalendar.set(Calendar.MINUTE, minuteOfHour);
        timeCalendar.set(Calendar.SECOND, 0);

        timeView.setText(DateUtils.formatTime(timeCalendar.getTimeInMillis()));
    }

    public final void updateLabels() {
        // The event type comes from the current category and is capitalized for the labels, so a
        // type that capitalizes to Birthday gives "Birthday active" and "Birthday year known".
        final String type = DateUtils.getEventType(category, true);
        final String eventType = DateUtils.capitalizeWords(type);
        activeLabel.setText(active ? eventType + " active" : getString(R.string.active_off));
        // When the year switch is checked, the year label shows the active_off text instead.
        yearUnknownLabel.setText(yearUnknownSwitch.isChecked() ? getString(R.string.active_off) : eventType + " year known");
        pickDateLabel.setText(getString(R.string.pick_date));
    }

    // Set on back button press
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_primary_in, R.anim.activity_secondary_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        // The menu is inflated first so the OK item exists before it is hidden.
        if (hideOkMenu) {
            menu.findItem(R.id.menu_edit_ok).setVisible(false);
        }
        return true;
    }

    /**
     * Saves the displayed texts and the picked date, which onCreate reads back under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);

		/*
         * Save title, date and active state.
		 */
        savedState.putCharSequence("title_key", titleInput.getText());
        savedState.putCharSequence("date_key", dateView.getText());
        savedState.putBoolean("active_key", active);
        // The millis let onCreate restore dateCalendar exactly; the date text alone would only
        // restore what is displayed.
        savedState.putLong("date_millis_key", dateCalendar.getTimeInMillis());
    }

    /*
     * Switch on/off depending on switch state
     */
    public void onSwitchActive(View view) {
        // Is the toggle on?
        boolean isActive = ((Switch) view).isChecked();
        // The label set here differs from the one updateLabels writes, and the next updateLabels
        // call replaces it.
        active = isActive;
        if (active) {
            activeLabel.setText("Reminder active");
        } else {
            activeLabel.setText(getString(R.string.active_off));
        }
    }

    /*
     * Show year is unknown or not known
     */
    public void onSwitchDateUnknown(View view) {
        // The date is reformatted only when the date text is not empty, so a blank date stays
        // blank; in both cases the labels are refreshed afterwards.
        if (yearUnknownSwitch.isChecked() && !DateUtils.isEmptyText(dateView.getText().toString())) {
            dateView.setText(DateUtils.formatDateNoYear(selectedDate));
        } else if (!yearUnknownSwitch.isChecked() && !DateUtils.isEmptyText(dateView.getText().toString())) {
            dateView.setText(DateUtils.formatDate(selectedDate));
        }
        updateLabels();
    }

    public void selectEventCategory(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Category");
        // The dialog index maps directly into AppConfig.categories. The choice updates the field,
        // the view and the labels, but reaches the database only when OK is pressed.
        builder.setItems(AppConfig.categories, (dialog, which) -> {
            final String selectedCategory = AppConfig.categories[which];
            category = selectedCategory;
            categoryView.setText(selectedCategory);
            updateLabels();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
