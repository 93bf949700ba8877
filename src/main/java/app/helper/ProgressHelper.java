/*
 * Owns one ProgressDialog per helper. showProgress makes it indeterminate and non-cancelable with
 * the given message. dismissProgress closes it, turning an IllegalArgumentException from dismiss
 * into a short toast.
 */
package app.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class ProgressHelper {
  public Context context;
  public ProgressDialog progressDialog;

  public ProgressHelper(Context c) {
    this.context = c;
    progressDialog = new ProgressDialog(context);
  }

  public void dismissProgress() {
    if (this.progressDialog != null) {
      try {
        progressDialog.dismiss();
      } catch (IllegalArgumentException e) {
        Toast.makeText(context, "IllegalArgumentException", Toast.LENGTH_SHORT).show();
      }
    }
  }

  public void showProgress(String msg) {
    progressDialog.setIndeterminate(true);
    progressDialog.setMessage(msg);
    progressDialog.setCancelable(false);
    progressDialog.show();
  }
}
