/*
 * Drives the info screens (notices, alarm issues, privacy policy, help and the intro slider) as
 * Robolectric activities against the API stub held by the Server rule. Network results arrive
 * after the activity is set up, so tests wait on a condition and then idle the main looper before
 * reading views. Started intents are read from the activity's shadow, and started unwraps a
 * chooser. WebViews are checked through their shadows: the HTML last loaded, and the
 * WebViewClient, whose onPageFinished the tests call by hand because nothing renders here.
 */
package com.belvirio.birthdayreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvirio.birthdayreminder.activities.AlarmIssuesActivity;
import com.belvirio.birthdayreminder.activities.HelpActivity;
import com.belvirio.birthdayreminder.activities.IntroSliderActivity;
import com.belvirio.birthdayreminder.activities.NoticeActivity;
import com.belvirio.birthdayreminder.activities.PrivacyPolicy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.callback.DataFetchCallback;
import app.helper.AdManager;
import app.helper.AppConfig;
import app.helper.AppUtils;
import app.listener.NoticeListCallback;
import app.model.AppInfo;
import app.ui.fragments.FeatureSlide;
import app.ui.fragments.PermissionSlide;
import app.ui.fragments.WelcomeSlide;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * As a JUnit rule it wraps every test. Tests reach its server through api.server, for example
     * to build a server URL that requests fail against.
     */
    @Rule
    public final TestSupport.Server api = new TestSupport.Server();

    /**
     * Runs every task queued on the paused main looper, so posted UI updates and click results
     * happen before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A missing id throws NullPointerException, and a view that is not a TextView throws
     * ClassCastException; either fails the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The intent the activity started last, unwrapped from its chooser. */
    private static Intent started(Activity activity) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
        // next intent; a chooser is replaced by the intent it wraps.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void noticesAreListed() throws Exception {
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        // The list fills only after the request returns; three is the number of notices the stub
        // sends back.
        TestSupport.waitFor(() -> activity.notices.size() == 3);
        idle();
        RecyclerView list = activity.findViewById(R.id.rv_notice);
        assertEquals(View.VISIBLE, list.getVisibility());
        View first = list.getChildAt(0), last = list.getChildAt(2);
        assertEquals("Welcome", text(first, R.id.text_title));
        // The date shows as day, short month and year, then the time on a 12-hour clock.
        assertEquals("10 Jan 2024 09:30 AM", text(first, R.id.text_date));
        WebView description = first.findViewById(R.id.text_description);
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Add a birthday"));
        // A link in a notice opens nothing in the row.
        assertTrue(shadowOf(description).getWebViewClient().shouldOverrideUrlLoading(description, "https://example.com"));
        // Only the first notice carries the new marker; the third row's marker is hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_is_new).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.img_is_new).getVisibility());
    }

    @Test
    public void aFailedRequestOrNoNoticesShowNotFound() throws Exception {
        // Appending a path sends both screens' requests where they fail, which drives them into
        // their not-found state.
        AppConfig.serverUrl = api.server.baseUrl() + "/gone";
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        AlarmIssuesActivity issues = Robolectric.buildActivity(AlarmIssuesActivity.class).setup().get();
        TestSupport.waitFor(() -> notices.notFoundText.getVisibility() == View.VISIBLE
                && issues.infoText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, notices.noticeList.getVisibility());
        assertEquals(View.GONE, issues.progress.getVisibility());

        // AppConfig.serverUrl is static and outlives the activities, so it is set back to the
        // working base URL before the second half.
        AppConfig.serverUrl = api.server.baseUrl();
        NoticeActivity emptied = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        TestSupport.waitFor(() -> emptied.noticeList.getVisibility() == View.VISIBLE);
        // Calling the list callback directly with an empty list shows that no notices are handled
        // like a failure: the not-found text shows and the list hides.
        new NoticeListCallback(emptied).onLoaded(new ArrayList<>());
        assertEquals(View.VISIBLE, emptied.notFoundText.getVisibility());
        assertEquals(View.GONE, emptied.noticeList.getVisibility());
    }

    @Test
    public void alarmIssuesShowTheDeviceTheHelpPageAndReportByEmail() throws Exception {
        // Writing the secure ANDROID_ID before the activity starts fixes the device id line to a
        // known value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        AlarmIssuesActivity activity = Robolectric.buildActivity(AlarmIssuesActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        assertEquals("ENABLED", text(screen, R.id.text_optimize_status));
        assertEquals("Your device ID : a1b2c3", text(screen, R.id.text_device_id));
        assertEquals("Android version : " + android.os.Build.VERSION.RELEASE, text(screen, R.id.text_android_version));
        // The help HTML comes from the server, so the test waits until the web view has been given
        // data.
        TestSupport.waitFor(() -> shadowOf(activity.webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(activity.webView).getLastLoadDataWithBaseURL().data.contains("Reminders not arriving?"));
        // The scroll view stays hidden until the page finishes loading, and onPageFinished is
        // called by hand to end the load.
        assertEquals(View.GONE, activity.scrollView.getVisibility());
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, null);
        assertEquals(View.VISIBLE, activity.scrollView.getVisibility());
        assertEquals(View.GONE, activity.infoPanel.getVisibility());

        activity.findViewById(R.id.btnBlog).performClick();
        // Both buttons are read through started, which unwraps a chooser if the activity used one.
        assertEquals("https://example.com/blog/reminder-alarm-issues", started(activity).getDataString());
        activity.findViewById(R.id.button_report).performClick();
        Intent mail = started(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The data string is decoded so that the subject and body text can be matched as written.
        String uri = Uri.decode(mail.getDataString());
        assertTrue(uri, uri.startsWith("mailto:support@reminder-app.example?subject="));
        // The report carries the same ENABLED status that the screen shows.
        assertTrue(uri, uri.contains("Battery Optimization Status : ENABLED"));
    }

    @Test
    public void privacyPolicyShowsTheFetchedHtmlElseNotFound() throws Exception {
        try {
            // appInfo is static: it is cleared here so the screen finds no fetched info, and
            // cleared again in finally so later tests do not inherit it.
            AppConfig.appInfo = null;
            PrivacyPolicy missing = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
            assertEquals(View.VISIBLE, missing.notFoundText.getVisibility());

            // The callbacks are empty because only the side effect of filling AppConfig.appInfo
            // matters here.
            AppUtils.fetchAppInfo(new AdManager(RuntimeEnvironment.getApplication()), new DataFetchCallback() {
                public void onFetched(AppInfo info) {
                }

                public void onFetchFailed() {
                }
            });
            TestSupport.waitFor(() -> AppConfig.appInfo != null);
            PrivacyPolicy activity = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
            WebView web = activity.findViewById(R.id.webView_privacy_policy);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Your birthdays stay on your device"));
            // The content shows and the not-found text hides only once the page has finished.
            shadowOf(web).getWebViewClient().onPageFinished(web, null);
            assertEquals(View.VISIBLE, activity.contentScroll.getVisibility());
            assertEquals(View.GONE, activity.notFoundText.getVisibility());
        } finally {
            AppConfig.appInfo = null;
        }
    }

    @Test
    public void helpButtonsOpenTheSettingsAndAnEmail() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // HelpActivity shows an AlertDialog as it opens, and its positive button dismisses it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        // Each click is followed by idle so that the started intent is queued before started reads
        // it.
        activity.btnOpenWhitelist.performClick();
        idle();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, started(activity).getAction());
        activity.btnOpenSettings.performClick();
        idle();
        assertEquals(Settings.ACTION_SETTINGS, started(activity).getAction());
        activity.btnSendEmail.performClick();
        idle();
        Intent mail = started(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.dev_email), mail.getDataString());
    }

    /**
     * findViewsWithText matches labels case-insensitively by containment and the first match is
     * taken, so the label must pick out the wanted button.
     */
    private static Button button(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    /**
     * The test treats the first fragment the manager holds as the slide on screen.
     */
    private static Fragment slide(IntroSliderActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void introShowsThreeSlidesAndSkipOrDoneClosesIt() {
        IntroSliderActivity intro = Robolectric.buildActivity(IntroSliderActivity.class).setup().get();
        idle();
        assertTrue(slide(intro) instanceof WelcomeSlide);
        // Each Next click needs idle so the fragment change is done before the slide is read.
        button(intro, "Next").performClick();
        idle();
        assertTrue(slide(intro) instanceof FeatureSlide);
        button(intro, "Next").performClick();
        idle();
        assertTrue(slide(intro) instanceof PermissionSlide);
        // The permission slide's first child view holds its title.
        assertEquals(intro.getString(R.string.intro_permission_title), ((TextView) ((ViewGroup) slide(intro).getView()).getChildAt(0)).getText().toString());
        button(intro, "Done").performClick();
        assertTrue(intro.isFinishing());

        // A second intro shows that Skip on the first slide also finishes the activity.
        IntroSliderActivity skipped = Robolectric.buildActivity(IntroSliderActivity.class).setup().get();
        idle();
        button(skipped, "Skip").performClick();
        assertTrue(skipped.isFinishing());
    }
}
