package app.ui.adapters;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Built anew on every notice bind; the adapter argument is not stored. Like the holder's client
 * that it replaces, it keeps links from loading in the row.
 */
public class NoticeWebViewClient extends WebViewClient {

    public NoticeWebViewClient(NoticeAdapter noticeAdapter) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }
}
