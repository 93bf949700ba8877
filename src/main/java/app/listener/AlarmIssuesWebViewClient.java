/*
 * Moves the alarm-issues screen from its loading state to its content each time the web view
 * finishes a page. The scroll view is shown, and the info panel, info text and progress bar are
 * hidden.
 */
package app.listener;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvirio.birthdayreminder.activities.AlarmIssuesActivity;

public class AlarmIssuesWebViewClient extends WebViewClient {


    private final AlarmIssuesActivity activity;

    public AlarmIssuesWebViewClient(AlarmIssuesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.scrollView.setVisibility(View.VISIBLE);
        activity.infoPanel.setVisibility(View.GONE);
        activity.infoText.setVisibility(View.GONE);
        activity.progress.setVisibility(View.GONE);
    }
}
