package app.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import app.common.platform.device.DeviceInfo;

/**
 * Shows the message as the layout's error while the text is not empty and no valid phone number;
 * clears it otherwise.
 */
public class PhoneValidationWatcher implements TextWatcher {
    public final EditText input;
    public final TextInputLayout layout;
    public final String message;

    public PhoneValidationWatcher(EditText input, TextInputLayout layout, String message) {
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

    @Override
    public void afterTextChanged(Editable s) {
        String text = input.getText().toString();
        if (text.length() != 0 && !DeviceInfo.isValidPhone(text)) {
            layout.setError(message);
        } else {
            layout.setError(null);
        }
    }
}
