/*
 * Builds the upcoming tab from the same database as the birthday list. onCreateView creates an
 * EventCardAdapter with openDetail as its click callback, and onActivityCreated sets activity and
 * calls loadBirthdays. loadBirthdays queries the persons table through the DAO's database and
 * cursor readers, keeps rows inside the preference window whose name matches the search text, and
 * passes each one to insertSorted. The count shown by MainActivity.setUpcomingCount is updated
 * after each change while attached. UndoDeleteListener also removes entries from adapter.events
 * directly.
 */
package app.ui.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvirio.birthdayreminder.MyApplication;
import com.belvirio.birthdayreminder.R;
import com.belvirio.birthdayreminder.activities.DetailActivity;
import com.belvirio.birthdayreminder.activities.MainActivity;

import app.db.PersonDao;
import app.helper.DateUtils;
import app.model.Reminder;
import app.ui.adapters.EventCardAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists birthdays that fall within the number of days set in preferences, the soonest first.
 */
public class UpcomingFragment extends Fragment {
    public RecyclerView recyclerView;
    public EventCardAdapter adapter;

    public MainActivity activity;
    public TextView emptyView;

    /**
     * Orders by the days left until each date, across month and year ends. A birthday goes after
     * existing entries with the same days left. Example: days left [3, 12] plus 12 appends it. A
     * birthday outside the day window is not added, but the count and empty view are still
     * refreshed.
     */
    public void insertSorted(Reminder birthday) {
        // Compared with DateUtils.getDaysUntil for each existing event, so the order follows days
        // left rather than calendar dates.
        int dayToInsert = DateUtils.getDaysUntil(birthday.date);

        int position = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Reminder person = adapter.getEvent(i);
            int birthdayDay = DateUtils.getDaysUntil(person.date);
            if (dayToInsert < birthdayDay) {
                position = i;
                break;
            }
        }

        // Only birthdays within the configured number of days are shown
        if (position != -1) {
            // When called from loadBirthdays, the record already passed isWithinDays with the same
            // preference value, so this check only filters other callers.
            int days = getUpcomingDays();
            if (DateUtils.isWithinDays(birthday.date, days)) {
                adapter.events.add(position, birthday);
                adapter.notifyItemRangeInserted(position, 1);
            }
        } else {
            int days = getUpcomingDays();
            if (DateUtils.isWithinDays(birthday.date, days)) {
                adapter.events.add(birthday);
                adapter.notifyItemInserted(adapter.getItemCount() - 1);
            }
        }

        // setUpcomingCount is static and is called only while the fragment is attached.
        if (getActivity() != null) {
            MainActivity.setUpcomingCount(adapter.getItemCount());
        }

        updateEmptyView(adapter.getItemCount());
    }

    /**
     * A non-empty adapter gets a fresh events list, so the rebuild starts from zero rows.
     */
    public void loadBirthdays() {
        if (adapter.getItemCount() != 0) {
            adapter.events = new ArrayList<Reminder>();
            adapter.notifyDataSetChanged();
        }
        List<Reminder> eventList = new ArrayList<Reminder>();

        // Read all persons and keep those whose birthday is coming up
        PersonDao personDao = activity.database.personDao;
        int days = getUpcomingDays();
        // This overwrites the DAO's shared persons list and lastFound record.
        personDao.persons = new ArrayList<>();
        // No selection is given, so every row and column is read and the filtering happens in
        // Java.
        Cursor cursor = personDao.database.query("persons", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String name = personDao.getName(cursor);
                long date = personDao.getDate(cursor);
                boolean yearKnown = personDao.isYearKnown(cursor);
                String phone = personDao.getPhone(cursor);
                String email = personDao.getEmail(cursor);
                long timeStamp = personDao.getTimeStamp(cursor);
                String note = personDao.getNote(cursor);
                String image = personDao.getImage(cursor);
                // Only names that contain the main screen's search text are listed.
                if (DateUtils.isWithinDays(date, days) && name.toLowerCase().contains(activity.searchText)) {
                    // lastFound ends up holding the last matching record.
                    Reminder person = personDao.lastFound = new Reminder(name, date, yearKnown, personDao.getCategory(cursor), phone, email, image, note, timeStamp);
                    personDao.persons.add(person);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Each insertSorted call also updates the count and empty view; the final calls below set
        // them from the number of matches.
        eventList.addAll(personDao.persons);
        for (int i = 0; i < eventList.size(); i++) {
            insertSorted(eventList.get(i));
        }
        if (getActivity() != null) {
            MainActivity.setUpcomingCount(eventList.size());
        }

        updateEmptyView(eventList.size());
    }

    /**
     * Reads adapter.events directly; every row in this list is a Reminder.
     */
    public void openDetail(int position, String action) {
        try {
            Intent i = new Intent(getContext(), DetailActivity.class);
            i.putExtra("TIME_STAMP", adapter.events.get(position).timeStamp);
            if (MyApplication.interstitialHelper.isAdEnabled() && MyApplication.interstitialHelper.isAdLoaded()) {
                MyApplication.interstitialHelper.showAdThen((MainActivity) getContext(), i, false);
            } else {
                startActivity(i);
            }
            if (getContext() instanceof MainActivity) {
                ((MainActivity) getContext()).overridePendingTransition(R.anim.activity_secondary_in, R.anim.activity_primary_out);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only redraws the rows already present and refreshes the count; the database is not read
     * again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapter.notifyDataSetChanged();
        if (getActivity() != null) {
            MainActivity.setUpcomingCount(adapter.getItemCount());
        }
    }

    /**
     * Unlike BirthdayListFragment, resuming only redraws the rows and refreshes the count, without
     * a reload. The adapter already exists because onCreateView runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
        if (getActivity() != null) {
            MainActivity.setUpcomingCount(adapter.getItemCount());
        }
    }

    /**
     * The preference is stored as a string with default "14" and parsed; a non-numeric value
     * throws NumberFormatException here. activity must already be set. The value is logged at
     * error level on every call.
     */
    public final int getUpcomingDays() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.activity);
        int days = Integer.parseInt(sp.getString("upcoming_days_key", "14"));
        Log.e("Upcoming", "Days : " + days);
        return days;
    }

    public final void updateEmptyView(int count) {
        if (count == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            activity = (MainActivity) getActivity();
            // loadBirthdays reads through activity.database and the activity's preferences, so
            // activity must be set first.
            loadBirthdays();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcoming, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.tvNoBirthdays);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty, so the count set just below is 0 until loadBirthdays runs.
        adapter = new EventCardAdapter(getActivity(), "upcoming", this::openDetail);
        recyclerView.setAdapter(adapter);
        if (getActivity() != null) {
            MainActivity.setUpcomingCount(adapter.getItemCount());
        }
        return view;
    }
}
