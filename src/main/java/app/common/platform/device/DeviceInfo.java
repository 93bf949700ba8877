/*
 * Gathers this device's identifiers and the app version into one object for reports, and checks
 * phone and e-mail text against Android's built-in patterns.
 */
package app.common.platform.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;

import app.helper.AppUtils;

/**
 * Details of this device and app for reports, and the checks of contact details.
 */
public class DeviceInfo {
    public String deviceId;
    public String deviceName;
    public String appVersion;
    public String osVersion;

    /**
     * Builds a new object on each call; the version name is "" when the package lookup fails, and
     * ANDROID_ID comes from the secure settings.
     */
    @SuppressLint("HardwareIds")
    public static DeviceInfo getInstance(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        info.deviceName = AppUtils.getDeviceName();
        info.appVersion = AppUtils.getVersionName(context);
        info.osVersion = Build.VERSION.RELEASE;
        return info;
    }

    /**
     * The whole text must match Patterns.PHONE, so a number with extra characters around it counts
     * as invalid.
     */
    public static boolean isValidPhone(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
