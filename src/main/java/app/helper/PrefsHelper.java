/*
 * Wraps the app-private SharedPreferences file named by AppConfig.prefsName for boolean reads and
 * writes, logging each when debug is true. The constructor reads MyApplication.appContext, so that
 * must be set first. One Editor is kept for the helper's life, and each putBool applies
 * asynchronously.
 */
package app.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belvirio.birthdayreminder.MyApplication;

public class PrefsHelper {
  public static PrefsHelper instance;

  public final SharedPreferences preferences;
  public final SharedPreferences.Editor editor;
  public boolean debug = false;

  @SuppressLint("CommitPrefEdits")
  public PrefsHelper() {
    preferences = MyApplication.appContext.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
    editor = preferences.edit();
  }

  public boolean getBool(String key, boolean defaultValue) {
    if (debug) {
      Log.d("SharedPreferences", "Value: " + key + " is " + preferences.getBoolean(key, defaultValue));
    }
    return preferences.getBoolean(key, defaultValue);
  }

  public void putBool(String key, boolean value) {
    if (debug) {
      Log.d("SharedPreferences", "Saving " + key + " with value " + value);
    }
    editor.putBoolean(key, value);
    editor.apply();
  }
}
