/*
 * Ends the notice fetch on the notice screen. Both paths first clear the loading state. An error
 * or an empty result then hides the list and spinner and shows the not-found text.
 */
package app.listener;

import android.view.View;

import com.belvirio.birthdayreminder.activities.NoticeActivity;

import app.remote.NoticeCallback;
import app.model.Notice;

import java.util.ArrayList;

public class NoticeListCallback implements NoticeCallback {

    private final NoticeActivity activity;

    public NoticeListCallback(NoticeActivity activity) {
        this.activity = activity;
    }

    public void onError(String errorMessage) {
        NoticeActivity.setLoadingState(activity, false);
        activity.notFoundText.setVisibility(View.VISIBLE);
        activity.loadingBar.setVisibility(View.GONE);
        activity.noticeList.setVisibility(View.GONE);
    }

    public void onLoaded(ArrayList<Notice> itemList) {
        NoticeActivity.setLoadingState(activity, false);
        // A non-empty result replaces the contents of the shared notices list in place, and
        // notifyDataSetChanged redraws the adapter. itemList must not be null, since size() is
        // called on it.
        if (itemList.size() > 0) {
            activity.notices.clear();
            activity.notices.addAll(itemList);
            activity.noticeAdapter.notifyDataSetChanged();
        } else {
            activity.notFoundText.setVisibility(View.VISIBLE);
            activity.loadingBar.setVisibility(View.GONE);
            activity.noticeList.setVisibility(View.GONE);
        }
    }
}
