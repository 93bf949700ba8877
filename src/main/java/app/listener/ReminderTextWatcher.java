/*
 * Clears the error on the add-reminder screen's title field on every text change, so a validation
 * message vanishes as soon as the title is edited. The before and after hooks do nothing.
 */
package app.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.belvirio.birthdayreminder.activities.AddReminderActivityN;

public class ReminderTextWatcher implements TextWatcher {

    private final AddReminderActivityN activity;

    public ReminderTextWatcher(AddReminderActivityN activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.titleField.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
