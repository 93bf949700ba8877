package app.ui.adapters;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Built anew on every notice bind; the adapter argument is not stored.
 */
public class NoticeWebViewClient extends WebViewClient {

    public NoticeWebViewClient(NoticeAdapter noticeAdapter) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }
}
