/*
 * Feeds a RecyclerView with one flat list that mixes reminder rows and month header rows, and uses
 * each entry's isReminder() to pick the layout and the holder. Reminder rows are filled from
 * Reminder fields. The age comes from one of two DateUtils methods, chosen by a preference, and
 * Picasso loads an avatar chosen by category. A row click passes the row's current position and
 * ownerTag to the AdManager. A long click opens a delete confirmation whose listener gets the
 * fragment, the position and the timestamp. removeItem drops any header left with no reminder
 * under it and clears that month's flag among the per-month separator fields.
 */
package app.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvirio.birthdayreminder.R;
import com.belvirio.birthdayreminder.activities.MainActivity;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import app.ads.AdCallback;
import app.helper.AdManager;
import app.helper.AppConfig;
import app.helper.DateUtils;
import app.model.ListItem;
import app.model.MonthHeader;
import app.model.Reminder;
import app.ui.dialog.OptimizationAlertFragment;
import app.ui.fragments.BirthdayListFragment;
import app.ui.fragments.UndoDeleteListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BirthdayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * showDeleteDialog uses this fragment's adapter and activity to look up the row and show the
     * dialog.
     */
    public BirthdayListFragment fragment;
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first holder is
     * created.
     */
    public Context context;
    public List<ListItem> items;
    /**
     * Read from the displayed_age_key preference in each onCreateViewHolder, defaulting to "0".
     * "0" shows DateUtils.getAge and any other value shows DateUtils.getYearsSince, so a changed
     * preference takes effect only once a new holder is inflated.
     */
    public String displayedAge;
    /**
     * One flag per Calendar month index, from 0 for January to 11 for December. resetSeparator
     * clears one of them and clear clears all twelve.
     */
    public boolean separatorShown0;
    public boolean separatorShown1;
    public boolean separatorShown2;
    public boolean separatorShown3;
    public boolean separatorShown4;
    public boolean separatorShown5;
    public boolean separatorShown6;
    public boolean separatorShown7;
    public boolean separatorShown8;
    public boolean separatorShown9;
    public boolean separatorShown10;
    public boolean separatorShown11;
    /**
     * Passed with the clicked position to AdManager.showInterstitialThen on every row click.
     */
    public String ownerTag;

    public AdManager adManager;

    /**
     * Holds the name, date, age and avatar views of one reminder row inflated from list_item.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView dateText;
        public TextView ageText;
        public CircleImageView avatar;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.textview_all_name);
            this.dateText = itemView.findViewById(R.id.textview_all_date);
            this.ageText = itemView.findViewById(R.id.textview_all_age);
            this.avatar = itemView.findViewById(R.id.image);
        }

    }

    /**
     * Holds the month label of one header row inflated from model_separator.
     */
    public class SeparatorViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public SeparatorViewHolder(View view) {
            super(view);
            this.label = view.findViewById(R.id.textview_separator);
        }

    }

    /**
     * Starts with an empty list and logs a screen view through the new AdManager right away, so
     * the log happens once per adapter instance, not once per bind.
     */
    public BirthdayListAdapter(Activity activity, BirthdayListFragment fragment, String tag, AdCallback adCallbackReceiver) {
        this.fragment = fragment;
        this.items = new ArrayList<>();
        this.ownerTag = tag;
        this.adManager = new AdManager(activity, adCallbackReceiver);
        adManager.logScreenView(BirthdayListAdapter.class);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Section header viewType == 1
        if (!getItem(position).isReminder()) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context and the age preference are refreshed here each time a holder is inflated,
        // not on each bind.
        context = parent.getContext();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        displayedAge = sharedPrefs.getString("displayed_age_key", "0");
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
                return new ItemViewHolder(view);
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.model_separator, parent, false);
                return new SeparatorViewHolder(view);
        }
        // Reached only for a viewType other than 0 or 1, which getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ListItem listItem = getItem(position);
        // The months array is indexed directly by MonthHeader.month, so a header month must fall
        // inside the array's range.
        String[] months = holder.itemView.getResources().getStringArray(R.array.months);
        if (listItem.isReminder()) {
            // Rows are re-enabled on every bind because holders are recycled.
            holder.itemView.setEnabled(true);
            final View itemView = holder.itemView;
            final Reminder reminder = (Reminder) listItem;
            final ItemViewHolder vh = (ItemViewHolder) holder;
            final long date = reminder.date;
            vh.nameText.setText(reminder.name);
            // When the year is unknown, the age view is hidden and the date is formatted without a
            // year.
            if (reminder.yearUnknown) {
                vh.ageText.setVisibility(View.GONE);
                vh.dateText.setText(DateUtils.formatDateNoYear(date));
            } else {
                vh.ageText.setVisibility(View.VISIBLE);
                int age = displayedAge.equals("0") ? DateUtils.getAge(date) : DateUtils.getYearsSince(date);
                vh.dateText.setText(DateUtils.formatDate(date));
                vh.ageText.setText(String.valueOf(age));
            }


            CircleImageView avatarView = vh.avatar;

            String type = reminder.category;

            // Types equal to AppConfig.categories[0] to [3] get their own drawable; other types get
            // contact_friend. Any exception here, including one from a null type, is printed and
            // the avatar keeps what it showed before.
            try {
                (type.equals(AppConfig.categories[0]) ? Picasso.get().load(R.drawable.contact_boss)
                        : type.equals(AppConfig.categories[1]) ? Picasso.get().load(R.drawable.contact_colleague)
                        : type.equals(AppConfig.categories[2]) ? Picasso.get().load(R.drawable.contact_potential_couple)
                        : type.equals(AppConfig.categories[3]) ? Picasso.get().load(R.drawable.contact_partner)
                        : Picasso.get().load(R.drawable.contact_friend)).into(avatarView, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The long click is consumed because showDeleteDialog returns true, so no normal click
            // follows it.
            itemView.setOnLongClickListener(v -> {
                return showDeleteDialog(vh, v);
            });
            // The position is read at click time, as rows move when others are deleted or undone.
            itemView.setOnClickListener(v -> adManager.showInterstitialThen(vh.getAdapterPosition(), ownerTag));
        } else {
            ((SeparatorViewHolder) holder).label.setText(months[((MonthHeader) listItem).month]);
        }
    }

    // Ask for confirmation before deleting the long-clicked reminder
    public boolean showDeleteDialog(ItemViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        // The row is fetched through the fragment's adapter at the holder's current position, so
        // the dialog names the reminder that sits at that place now.
        Reminder reminder = (Reminder) fragment.adapter.getItem(position);
        long id = reminder.timeStamp;
        // A one-element array that starts at false. The listener holds the same array, so it can
        // change the flag that this method created.
        boolean[] deleteConfirmed = {false};
        MainActivity activity = fragment.activity;
        OptimizationAlertFragment.Builder builder = new OptimizationAlertFragment.Builder(activity);
        builder.title = fragment.getString(R.string.confirmation);
        builder.message = fragment.getString(R.string.delete_record_text) + reminder.name + "?";
        builder.setCancelable(Boolean.TRUE);
        builder.positiveText = fragment.getString(R.string.ok_button);
        builder.negativeText = fragment.getString(R.string.cancel_button);
        // The listener gets both the list position and the reminder's timeStamp as the record id.
        builder.listener = new UndoDeleteListener(fragment, position, deleteConfirmed, id);
        builder.show(fragment.activity);
        // Always true, so the long click is consumed.
        return true;
    }

    /**
     * If items.get throws, the trace is printed and the last item is returned instead, so an
     * out-of-range position yields the last row. On an empty list the fallback get throws as well.
     */
    public ListItem getItem(int position) {
        try {
            return items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items.get(items.size() - 1);
    }

    /**
     * Removes one entry and then any month header left with no reminder under it. For example,
     * removing position 1 from [Jan header, R1, Feb header, R2] leaves [Jan header, Feb header,
     * R2]. Entry 0 (prev) is a header and the entry now at 1 is also a header, so the Jan header
     * at 0 is removed and separatorShown0 is cleared. A position outside 0 to count-1 does
     * nothing.
     */
    public void removeItem(final int position) {
        if ((position >= 0) && (position < getItemCount())) {
            items.remove(position);
            notifyItemRangeRemoved(position, 1);
            // After the removal, position points at the entry that followed the removed one.
            int prev = position - 1; // previous element
            if ((prev >= 0) && !getItem(prev).isReminder()) {
                int month = -1;
                // A header at prev still has a child when the entry now at position is a reminder.
                // The position == count test comes first, so getItem is never asked for an index
                // past the end.
                if ((position == getItemCount()) || getItem(position).isReminder() || getItem(prev).isReminder()) {
                    if ((position == getItemCount()) && !getItem(prev).isReminder()) {
                        month = ((MonthHeader) getItem(prev)).month;
                    } else {
                        // The header at prev still has a reminder below it, so nothing more is
                        // removed.
                        return;
                    }
                } else {
                    month = ((MonthHeader) getItem(prev)).month;
                }
                resetSeparator(month);
                items.remove(prev);
                notifyItemRemoved(prev);
            } else if ((getItemCount() - 1) >= 0 && !getItem(getItemCount() - 1).isReminder()) {
                int month = ((MonthHeader) getItem(getItemCount() - 1)).month;
                resetSeparator(month);
                int last = getItemCount() - 1;
                items.remove(last);
                notifyItemRemoved(last);
            }
        }
    }


    /**
     * Swaps in a new empty list instead of emptying the current one, then resets all twelve month
     * flags. On an adapter that is already empty, neither the list nor the flags change.
     */
    public void clear() {
        if (getItemCount() != 0) {
            items = new ArrayList<>();
            notifyDataSetChanged();
            separatorShown0 = false;
            separatorShown1 = false;
            separatorShown2 = false;
            separatorShown3 = false;
            separatorShown4 = false;
            separatorShown5 = false;
            separatorShown6 = false;
            separatorShown7 = false;
            separatorShown8 = false;
            separatorShown9 = false;
            separatorShown10 = false;
            separatorShown11 = false;
        }
    }

    /**
     * Maps a Calendar month constant, 0 for JANUARY through 11 for DECEMBER, to its flag and
     * clears it. Any other value, such as -1, changes nothing.
     */
    public final void resetSeparator(int month) {
        switch (month) {
            case Calendar.JANUARY:
                separatorShown0 = false;
                break;
            case Calendar.FEBRUARY:
                separatorShown1 = false;
                break;
            case Calendar.MARCH:
                separatorShown2 = false;
                break;
            case Calendar.APRIL:
                separatorShown3 = false;
                break;
            case Calendar.MAY:
                separatorShown4 = false;
                break;
            case Calendar.JUNE:
                separatorShown5 = false;
                break;
            case Calendar.JULY:
                separatorShown6 = false;
                break;
            case Calendar.AUGUST:
                separatorShown7 = false;
                break;
            case Calendar.SEPTEMBER:
                separatorShown8 = false;
                break;
            case Calendar.OCTOBER:
                separatorShown9 = false;
                break;
            case Calendar.NOVEMBER:
                separatorShown10 = false;
                break;
            case Calendar.DECEMBER:
                separatorShown11 = false;
                break;
            default:
                break;
        }
    }
}
