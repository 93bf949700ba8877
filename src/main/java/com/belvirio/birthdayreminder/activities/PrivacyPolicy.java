/*
 * The screen stays in a loading state, with the panel and spinner shown, until the WebView reports
 * the page finished, then swaps to the scroll view. When AppConfig.appInfo is null no page is
 * loaded and the panel shows the not-found text instead. The privacy text is wrapped in a small
 * HTML document whose style sets a font from the app's assets, grey text and a 1.6 line height.
 * The Up button and back both leave with the same reverse transition.
 */
package com.belvirio.birthdayreminder.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belvirio.birthdayreminder.R;

import app.helper.AdManager;
import app.helper.AppConfig;

/**
 * Shows the privacy HTML of AppConfig.appInfo in a WebView, with a banner ad below it.
 */
public class PrivacyPolicy extends AppCompatActivity {

    public Toolbar toolbar;
    public ScrollView contentScroll;
    public LinearLayout contentPanel;
    public TextView notFoundText;
    public ProgressBar loadingBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        AdManager adManager = new AdManager(this);
        adManager.applyStatusBarStyle(this.getWindow());
        adManager.applyRtlLayout(this.getWindow());
        adManager.logScreenView(PrivacyPolicy.class);

        toolbar = findViewById(R.id.toolbar_privacy_policy);
        WebView webView = findViewById(R.id.webView_privacy_policy);
        LinearLayout adLayout = findViewById(R.id.linearLayout_privacy_policy);
        contentScroll = findViewById(R.id.scroll);
        contentPanel = findViewById(R.id.llPanel);
        notFoundText = findViewById(R.id.txtNotFound);
        loadingBar = findViewById(R.id.pbLoading);
        setTitle(getResources().getString(R.string.privacy_policy));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Starting state: spinner on the panel, content hidden.
        contentScroll.setVisibility(View.GONE);
        contentPanel.setVisibility(View.VISIBLE);
        notFoundText.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);

        adManager.addBannerAd(adLayout);

        if (AppConfig.appInfo != null) {

            // The layout background shows through the page.
            webView.setBackgroundColor(Color.TRANSPARENT);
            // Not focusable, so the WebView does not take focus from the toolbar.
            webView.setFocusableInTouchMode(false);
            webView.setFocusable(false);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");

            String mimeType = "text/html";
            String encoding = "utf-8";
            String body = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;" +
                    "src: url(\"file:///android_asset/fonts/montserrat_regular.ttf\")}body{font-family: MyFont;" +
                    "color: #8b8b8b;line-height:1.6}</style></head><body>";

            // The privacy text goes into the body unescaped, so it renders as markup.
            String htmlText = body + AppConfig.appInfo.privacy + "</body></html>";

            webView.loadDataWithBaseURL(null, htmlText, mimeType, encoding, null);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    contentScroll.setVisibility(View.VISIBLE);
                    contentPanel.setVisibility(View.GONE);
                    notFoundText.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                }
            });
        } else {
            // With no app info there is nothing to render, so the spinner stops and the not-found
            // text shows.
            contentScroll.setVisibility(View.GONE);
            contentPanel.setVisibility(View.VISIBLE);
            notFoundText.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_primary_in, R.anim.activity_secondary_out);
    }

    /**
     * The toolbar's Up arrow runs the same back path, so it gets the same transition.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
