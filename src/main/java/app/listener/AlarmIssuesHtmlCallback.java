/*
 * Fills the alarm-issues screen's web view with fetched HTML, or switches the screen to its
 * not-found state when the HTML is null. The HTML is wrapped in a small page that sets a bundled
 * font, grey text and line spacing. An AlarmIssuesWebViewClient then reveals the content once
 * loading ends.
 */
package app.listener;

import android.graphics.Color;

import com.belvirio.birthdayreminder.activities.AlarmIssuesActivity;

import app.remote.HtmlCallback;

public class AlarmIssuesHtmlCallback implements HtmlCallback {

    public final AlarmIssuesActivity activity;

    public AlarmIssuesHtmlCallback(AlarmIssuesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHtml(String html, String blogUrl) {
        // Stored before the null check, so the blog link is kept even when no HTML came back.
        activity.blogUrl = blogUrl;
        if (html != null) {
            activity.webView.setBackgroundColor(Color.TRANSPARENT);
            activity.webView.setFocusableInTouchMode(false);
            activity.webView.setFocusable(false);
            activity.webView.getSettings().setDefaultTextEncodingName("UTF-8");

            String htmlText = "<html><head><style type=\"text/css\">@font-face {" +
                    "font-family: MyFont;" +
                    "src: url(\"file:///android_asset/fonts/nunito_regular.ttf\")" +
                    "}" +
                    "body{" +
                    "font-family: MyFont;" +
                    "color: #8b8b8b;" +
                    "line-height:1.6}</style></head><body>" + html + "</body></html>";

            activity.webView.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);
            activity.webView.setWebViewClient(new AlarmIssuesWebViewClient(activity));

        } else {
            activity.showNotFoundState();
        }
    }
}
