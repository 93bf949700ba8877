/*
 * Connects three buttons of HelpActivity to click actions. The constructor finds each required
 * view by id, stores it in a field of the target activity and attaches a debouncing click
 * listener. The first opens the battery optimization settings through a chooser, with a toast on
 * older systems or when no activity can handle it. The second opens the system settings, and the
 * third starts an email to the address in a string resource with device details in the subject.
 */
package com.belvirio.birthdayreminder.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvirio.birthdayreminder.R;

public class HelpActivity_ViewBinding implements Unbinder {
  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    View view;
    // findRequiredView throws if the layout lacks the id, and the description string names the
    // field and method in that message.
    view = Utils.findRequiredView(source, R.id.button_help_whitelist, "field 'btnOpenWhitelist' and method 'openBatteryOptimization'");
    target.btnOpenWhitelist = Utils.castView(view, R.id.button_help_whitelist, "field 'btnOpenWhitelist'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        Activity activity = target;
        Toast toast;
        // The battery optimization settings action exists only from API 23, so older versions show
        // the help_whitelist_error toast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          try {
            activity.startActivity(Intent.createChooser(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), null));
            // Returning here skips the toast, which is shown only after a fallback or a failure.
            return;
          } catch (ActivityNotFoundException e) {
            // Reached when no installed activity handles the settings intent.
            toast = Toast.makeText(activity, "ActivityNotFoundException", Toast.LENGTH_LONG);
          }
        } else {
          toast = Toast.makeText(activity, R.string.help_whitelist_error, Toast.LENGTH_LONG);
        }
        toast.show();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_help_settings, "field 'btnOpenSettings' and method 'openSettings'");
    target.btnOpenSettings = Utils.castView(view, R.id.button_help_settings, "field 'btnOpenSettings'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        Activity activity = target;
        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_help_email, "field 'btnSendEmail' and method 'sendEmail'");
    target.btnSendEmail = Utils.castView(view, R.id.button_help_email, "field 'btnSendEmail'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        Activity activity = target;
        String address = activity.getString(R.string.dev_email);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        // A device running API 33 gives a subject of manufacturer, model, 33 and the version_name
        // string, each separated by a slash.
        intent.putExtra(Intent.EXTRA_SUBJECT,
            Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT + "/"
            + activity.getString(R.string.version_name));
        intent.setData(Uri.parse("mailto:" + address));
        activity.startActivity(Intent.createChooser(intent, null));
      }
    });
  }

  @Override
  public void unbind() {
    // No references are held, so there is nothing to release.
  }
}
