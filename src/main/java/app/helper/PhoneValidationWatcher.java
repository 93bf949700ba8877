package app.helper;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import app.common.platform.device.DeviceInfo;

/**
 * Shows the message as the layout's error while the text is not empty and no valid phone number;
 * clears it otherwise.
 */
public class PhoneValidationWatcher extends EmailValidationWatcher {

    public PhoneValidationWatcher(EditText input, TextInputLayout layout, String message) {
        super(input, layout, message);
    }

    @Override
    public boolean isValid(String text) {
        return DeviceInfo.isValidPhone(text);
    }
}
