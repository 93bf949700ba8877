/*
 * Checks a text field after each edit and sets or clears the error on its TextInputLayout. isValid
 * is the one rule that PhoneValidationWatcher overrides to check phone numbers instead.
 */
package app.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import app.common.platform.device.DeviceInfo;

/**
 * Shows the message as the layout's error while the text is not empty and no valid e-mail address;
 * clears it otherwise.
 */
public class EmailValidationWatcher implements TextWatcher {
    public final EditText input;
    public final TextInputLayout layout;
    public final String message;

    public EmailValidationWatcher(EditText input, TextInputLayout layout, String message) {
        this.input = input;
        this.layout = layout;
        this.message = message;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Reads the field rather than s, and leaves an empty field without an error so an optional
     * field can stay blank.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String text = input.getText().toString();
        if (text.length() != 0 && !isValid(text)) {
            layout.setError(message);
        } else {
            layout.setError(null);
        }
    }

    /**
     * This is the overridable rule; here the text must match Patterns.EMAIL_ADDRESS in full.
     */
    public boolean isValid(String text) {
        return DeviceInfo.isValidEmail(text);
    }
}
