/*
 * Built with the list fragment, the row position, a one-element boolean array and the record's
 * timeStamp id. The array is the state shared by the confirm button, the Undo action and the
 * Snackbar detach listener: confirming sets it true, Undo resets it, and the detach listener reads
 * it. The record stays in the database until the Snackbar view detaches, so Undo can read it back
 * by its id and re-insert it into the list without writing.
 */
package app.ui.fragments;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.belvirio.birthdayreminder.R;
import com.belvirio.birthdayreminder.activities.MainActivity;

import app.helper.DateUtils;
import app.ui.adapters.EventCardAdapter;
import app.ui.dialog.OptimizationAlertFragment;

/**
 * Confirms deleting a birthday: removes it from the list and shows an Undo
 * Snackbar. When the Snackbar goes away without being undone, the alarms are
 * cancelled, the record is deleted, and the upcoming list and widget are
 * refreshed.
 */
public class UndoDeleteListener implements OptimizationAlertFragment.ActionListener {
    public final BirthdayListFragment birthdayList;
    public final int position;
    public final boolean[] deleted;
    public final long birthdayId;


    @Override
    public void onPositive(OptimizationAlertFragment dialog) {
        try {
            dialog.dismiss();
            // The row leaves the list at once, while the database still holds the record.
            birthdayList.adapter.removeItem(position);
            deleted[0] = true;
            Snackbar snackbarDelete = Snackbar.make(birthdayList.activity.findViewById(R.id.container_main),
                    R.string.record_deleted, Snackbar.LENGTH_SHORT);
            snackbarDelete.setAction(birthdayList.getString(R.string.undo), v -> undoDelete(birthdayId, deleted, v));
            // The Snackbar view detaching is the moment the delete is committed. This happens
            // after a timeout, a swipe, or an Undo tap, and in the Undo case the flag is already
            // false, so nothing happens.
            snackbarDelete.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (deleted[0]) {
                        // Alarms are cancelled by id before the record itself is deleted.
                        birthdayList.scheduler.cancelAlarms(birthdayId);
                        birthdayList.activity.database.deletePerson(birthdayId);
                        // host was set in BirthdayListFragment.onAttach and is cast back to
                        // MainActivity to reach the upcoming tab.
                        MainActivity activity = (MainActivity) birthdayList.host;
                        UpcomingFragment upcoming = activity.pagerAdapter.upcomingFragment;
                        if (upcoming != null) {
                            EventCardAdapter adapter = upcoming.adapter;
                            // The upcoming list is edited directly, comparing each event's
                            // timeStamp with the deleted id.
                            for (int i = 0; i < adapter.getItemCount(); i++) {
                                if (adapter.getEvent(i).timeStamp == birthdayId) {
                                    adapter.events.remove(i);
                                    adapter.notifyItemRemoved(i);
                                }
                            }
                            // The upcoming empty view is refreshed, and the tab count is updated
                            // only while that fragment is attached.
                            upcoming.updateEmptyView(upcoming.adapter.getItemCount());
                            if (upcoming.getActivity() != null) {
                                MainActivity.setUpcomingCount(upcoming.adapter.getItemCount());
                            }
                        }
                        DateUtils.refreshWidget(activity);
                        birthdayList.updateEmptyView(birthdayList.adapter.getItemCount());
                    }
                }

                @Override
                public void onViewAttachedToWindow(View v) {
                }
            });
            snackbarDelete.show();
            dialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNegative(OptimizationAlertFragment dialog) {
        dialog.dismiss();
    }

    /**
     * Reads the record back by its id and puts it at its sorted month and day place, which need
     * not be the old row. False because the record never left the database. Clearing the flag
     * makes the detach listener skip the delete.
     */
    public void undoDelete(long birthdayId, boolean[] deleted, View v) {
        birthdayList.insertBirthday(birthdayList.activity.database.personDao.findByTimeStamp(birthdayId), false);
        deleted[0] = false;
    }

    /**
     * The deleted array is shared by reference with the caller.
     */
    public UndoDeleteListener(BirthdayListFragment birthdayList, int position, boolean[] deleted, long birthdayId) {
        this.birthdayList = birthdayList;
        this.position = position;
        this.deleted = deleted;
        this.birthdayId = birthdayId;
    }
}
