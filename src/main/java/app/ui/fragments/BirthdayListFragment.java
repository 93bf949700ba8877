/*
 * Shows the saved birthdays as a list ordered by month and day, with a month header row before the
 * first birthday of each month. onCreateView builds the views and the adapter, onActivityCreated
 * takes the MainActivity, fills the list and creates the alarm scheduler, and onResume refills it.
 * reloadBirthdays clears the adapter and passes each record that matches the search text to
 * insertBirthday. insertBirthday finds the sorted slot, adds a header when the adapter's flag for
 * that month is still unset, and switches between the list and the empty text. The views and
 * adapter must exist and activity must be set before any reload.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import app.alarms.AlarmScheduler;
import app.helper.AdManager;
import app.model.MonthHeader;
import app.model.Reminder;
import app.ui.adapters.BirthdayListAdapter;

import java.util.List;


public class BirthdayListFragment extends Fragment {

    public RecyclerView recyclerView;
    public BirthdayListAdapter adapter;

    public MainActivity activity;
    public TextView emptyView;
    public BirthdayListHost host;
    public AdManager adManager;
    public AlarmScheduler scheduler;

    /**
     * Rebuilds the list from the database one record at a time. The final empty-view update uses
     * the count of all stored records, whether or not they passed the search filter, and so
     * overrides the per-insert updates made inside insertBirthday.
     */
    public void reloadBirthdays() {
        adapter.clear();
        List<Reminder> birthdays = activity.database.personDao.getAll();
        for (Reminder person : birthdays) {
            // Only names that contain the main screen's search text are listed.
            if (person.name.toLowerCase().contains(activity.searchText)) {
                // False because these records were just read from the database and must not be
                // written back.
                insertBirthday(person, false);
            }
        }
        updateEmptyView(birthdays.size());
    }

    /**
     * Puts a birthday at its sorted place, adding its month header if needed. With storeToDB true
     * it is also persisted through helper.insertPerson.
     */
    public void insertBirthday(Reminder birthday, boolean storeToDB) {
        int monthToInsert, dayToInsert;
        long timestamp = birthday.date;

        monthToInsert = birthday.getMonth();
        dayToInsert = birthday.getDay();

        // Find the index that keeps the list ordered by month and day
        int position = -1;
        // Header rows are skipped, and the scan stops at the first birthday in the same or a later
        // month. For the same month with a larger new day, it checks the next row: a header, or a
        // day not below the new one, puts the new birthday after row i; otherwise the scan goes
        // on. Example with rows [header, day 5, day 20] of one month: day 10 gives position 2; day
        // 25 continues past row 1, and at row 2 there is no next row, so position is 3. Position
        // stays -1 when no birthday is in the same or a later month.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).isReminder()) {
                Reminder person = (Reminder) adapter.getItem(i);
                int birthdayMonth = person.getMonth();
                int birthdayDay = person.getDay();
                if (monthToInsert < birthdayMonth) {
                    position = i;
                    break;
                } else if (monthToInsert == birthdayMonth) {
                    if (dayToInsert > birthdayDay) {
                        if (adapter.getItemCount() > i + 1) {
                            if (!adapter.getItem(i + 1).isReminder() || (dayToInsert <= ((Reminder) adapter.getItem(i + 1)).getDay())) {
                                position = i + 1;
                                break;
                            }
                            continue;
                        }
                        position = i + 1;
                        break;
                    }
                    position = i;
                    break;
                }
            }

        }

        // A month header is added before the first birthday of each month
        MonthHeader monthHeader = null;
        // A birthday whose date field is 0 never gets a header.
        if (timestamp != 0) {
            // Each month has its own flag on the adapter, so only the first birthday inserted for
            // a month creates a header. This method sets the flags but never clears them.
            switch (birthday.getMonth()) {
                case 0:
                    if (!adapter.separatorShown0) {
                        adapter.separatorShown0 = true;
                        monthHeader = new MonthHeader(0);
                    }
                    break;
                case 1:
                    if (!adapter.separatorShown1) {
                        adapter.separatorShown1 = true;
                        monthHeader = new MonthHeader(1);
                    }
                    break;
                case 2:
                    if (!adapter.separatorShown2) {
                        adapter.separatorShown2 = true;
                        monthHeader = new MonthHeader(2);
                    }
                    break;
                case 3:
                    if (!adapter.separatorShown3) {
                        adapter.separatorShown3 = true;
                        monthHeader = new MonthHeader(3);
                    }
                    break;
                case 4:
                    if (!adapter.separatorShown4) {
                        adapter.separatorShown4 = true;
                        monthHeader = new MonthHeader(4);
                    }
                    break;
                case 5:
                    if (!adapter.separatorShown5) {
                        adapter.separatorShown5 = true;
                        monthHeader = new MonthHeader(5);
                    }
                    break;
                case 6:
                    if (!adapter.separatorShown6) {
                        adapter.separatorShown6 = true;
                        monthHeader = new MonthHeader(6);
                    }
                    break;
                case 7:
                    if (!adapter.separatorShown7) {
                        adapter.separatorShown7 = true;
                        monthHeader = new MonthHeader(7);
                    }
                    break;
                case 8:
                    if (!adapter.separatorShown8) {
                        adapter.separatorShown8 = true;
                        monthHeader = new MonthHeader(8);
                    }
                    break;
                case 9:
                    if (!adapter.separatorShown9) {
                        adapter.separatorShown9 = true;
                        monthHeader = new MonthHeader(9);
                    }
                    break;
                case 10:
                    if (!adapter.separatorShown10) {
                        adapter.separatorShown10 = true;
                        monthHeader = new MonthHeader(10);
                    }
                    break;
                case 11:
                    if (!adapter.separatorShown11) {
                        adapter.separatorShown11 = true;
                        monthHeader = new MonthHeader(11);
                    }
                    break;

            }
        }

        // A found position points at a birthday that comes right after its own month header, so a
        // new header goes at position - 1 and the birthday at position. Example: [header of month
        // 0, day 5, header of month 2, day 2]; a month-1 day 10 stops at index 3. The header goes
        // in at 2, which pushes the month-2 header to 3, and the birthday then goes in at 3,
        // before it.
        if (position != -1) {
            if (monthHeader != null) {
                adapter.items.add(position - 1, monthHeader);
                adapter.notifyItemRangeInserted(position - 1, 1);
            }
            adapter.items.add(position, birthday);
            adapter.notifyItemRangeInserted(position, 1);
        } else {
            // Appending: each notify index is read after its own add, so it always names the row
            // just added.
            if (monthHeader != null) {
                adapter.items.add(monthHeader);
                adapter.notifyItemInserted(adapter.getItemCount() - 1);
            }
            adapter.items.add(birthday);
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        }

        // The list is updated first; the database write is last and only happens on request.
        if (storeToDB) {
            activity.database.insertPerson(birthday);
        }

        updateEmptyView(adapter.getItemCount());
    }


    /**
     * Sends the row's timeStamp as the TIME_STAMP extra to DetailActivity. If an interstitial is
     * enabled and loaded, the intent is handed to showAdThen; otherwise it is started at once. Any
     * exception, including a ClassCastException when the position is a header row, is printed and
     * swallowed.
     */
    public void openDetail(int position, String action) {
        try {
            Intent i = new Intent(getContext(), DetailActivity.class);
            i.putExtra("TIME_STAMP", ((Reminder) adapter.getItem(position)).timeStamp);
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
     * Shows either the empty text or the list, never both.
     */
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
            // The reload reads through activity.database, so it must come after activity is set.
            reloadBirthdays();
            // UndoDeleteListener cancels alarms through this scheduler, so it is null until this
            // point.
            scheduler = new AlarmScheduler(activity);
        }
    }

    /**
     * host is the same MainActivity that UndoDeleteListener casts back. A failed cast is swallowed
     * and leaves host null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            host = (MainActivity) getActivity();
        } catch (ClassCastException ex) {
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        adManager = new AdManager(getActivity());
        adManager.logScreenView(BirthdayListFragment.class);

        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.tvNoBirthdays);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives this fragment and openDetail as its row-click callback. It is
        // created here, before onActivityCreated, whose reload depends on it.
        adapter = new BirthdayListAdapter(getActivity(), BirthdayListFragment.this, "birthdays", this::openDetail);
        recyclerView.setAdapter(adapter);
        return view;
    }


    /**
     * Runs only once activity is set. The first resume after onActivityCreated therefore fills the
     * list a second time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            reloadBirthdays();
        }
    }


    public interface BirthdayListHost {
    }
}
