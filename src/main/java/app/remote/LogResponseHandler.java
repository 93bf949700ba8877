/*
 * Fire-and-forget handler: it writes the response body to the debug log on success and prints the
 * error message to standard output on failure, notifying no callback.
 */
package app.remote;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public final class LogResponseHandler extends AsyncHttpResponseHandler {
    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
        try {
            String str = new String(responseBody);
            Log.d("Response", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        System.out.println(throwable.getMessage());
    }
}
