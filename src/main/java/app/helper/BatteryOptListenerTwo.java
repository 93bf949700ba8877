/*
 * Implements the OptimizationAlertFragment callbacks for one activity. The positive choice closes
 * the dialog and starts the ignore-battery-optimization settings screen. The negative choice only
 * closes it.
 */
package app.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import app.ui.dialog.OptimizationAlertFragment;

public final class BatteryOptListenerTwo implements OptimizationAlertFragment.ActionListener {
  public final Activity activity;

  public BatteryOptListenerTwo(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onPositive(OptimizationAlertFragment fragment) {
    try {
      // Dismissal comes before startActivity, so the dialog goes away even if the intent finds no
      // handler and throws.
      fragment.dismiss();
      activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onNegative(OptimizationAlertFragment fragment) {
    fragment.dismiss();
  }
}
