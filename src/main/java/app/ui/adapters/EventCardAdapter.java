/*
 * Binds one detail card per Reminder in the events list. Each card shows the name, category and
 * formatted date, the notification time from preferences, an age for birthdays with a known year,
 * and a days-left line from DateUtils. A card whose days-left text equals the localized today
 * string gets red styling, and all other cards get orange and green styling. The email, call and
 * chat buttons are tinted and given intents when the reminder has that contact detail, and are
 * greyed and disabled when it does not. Preferences and context are captured in
 * onCreateViewHolder, which must run before any bind or disableButton call.
 */
package app.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvirio.birthdayreminder.R;

import app.ads.AdCallback;
import app.helper.AdManager;
import app.helper.DateUtils;
import app.model.Reminder;

import java.util.ArrayList;
import java.util.List;

public class EventCardAdapter extends RecyclerView.Adapter {

    public List<Reminder> events;
    // Default notification time
    public long defaultReminderTime = 645703200000L - DateUtils.getTimezoneOffset();

    /**
     * The default preferences, set in each onCreateViewHolder and read by onBindViewHolder and
     * disableButton.
     */
    public SharedPreferences prefs;

    public Context context;

    /**
     * Passed with the clicked position to AdManager.showInterstitialThen on each card click.
     */
    public String tag;
    public AdManager adManager;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        View v = LayoutInflater.from(context).inflate(R.layout.description_card_view, parent, false);
        return new EventViewHolder(v);
    }

    public Reminder getEvent(int position) {
        return events.get(position);
    }

    /**
     * Logs one screen view per adapter instance through the AdManager built here.
     */
    public EventCardAdapter(Activity activity, String tag, AdCallback adCallbackReceiver) {
        this.events = new ArrayList<Reminder>();
        this.tag = tag;
        this.adManager = new AdManager(activity, adCallbackReceiver);
        adManager.logScreenView(EventCardAdapter.class);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EventViewHolder eventHolder = (EventViewHolder) holder;
        final Reminder event = events.get(position);
        final long birthDate = event.date;
        final String type = event.category;
        final String email = event.email;
        final String phone = event.phone;
        eventHolder.titleText.setText(event.name);
        eventHolder.typeText.setText(event.category);

        Log.e("TYPE", event.category);

        // Every card shows the same saved time, because the key is not per reminder.
        long time = prefs.getLong("notification_time_key", defaultReminderTime);
        eventHolder.remindTimeText.setText(DateUtils.formatTime(time));

        if (event.yearUnknown) {
            eventHolder.birthDateText.setText(DateUtils.formatDateNoYear(birthDate));
            eventHolder.ageText.setVisibility(View.GONE);
        } else {
            eventHolder.birthDateText.setText(DateUtils.formatDate(birthDate));
            // A known year alone does not show an age: DateUtils.isBirthday must also accept the
            // category, or the age view is hidden.
            if(DateUtils.isBirthday(type)) {
                eventHolder.ageText.setVisibility(View.VISIBLE);
                int age = DateUtils.getAge(birthDate);
                String ageStr = context.getString(R.string.age);
                // The age number is appended directly after the localized age label, with no
                // separator added here.
                ageStr += age;
                eventHolder.ageText.setText(ageStr);
            }else{
                eventHolder.ageText.setVisibility(View.GONE);
            }
        }

        String daysLeft = DateUtils.getDaysUntilText(context, birthDate);

        // The grey colors are set before the today check, because a recycled holder may still
        // carry red styling from an earlier bind.
        eventHolder.infoContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_icon_ash));
        eventHolder.daysLeftText.setTextColor(context.getResources().getColor(R.color.upcoming_text_light_gray));
        eventHolder.ageText.setTextColor(context.getResources().getColor(R.color.upcoming_text_light_gray));

        eventHolder.daysLeftText.setVisibility(View.VISIBLE);
        // The today check below compares getDaysUntilText's result with this string, so it relies
        // on that method returning exactly this text on the day itself.
        String today = context.getString(R.string.today);

        // Show today's card in red background
        if(daysLeft.equals(today)) {
            eventHolder.cardLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_red_card_outline));
            eventHolder.typeText.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_icon_red));
            eventHolder.infoContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_icon_red));
            eventHolder.daysLeftText.setTextColor(context.getResources().getColor(R.color.white));
            eventHolder.ageText.setTextColor(context.getResources().getColor(R.color.white));
            // Today's card shows only the days-left text, with no type suffix.
            eventHolder.daysLeftText.setText(daysLeft);
        }else {
            eventHolder.cardLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_orange_card_outline));
            eventHolder.typeText.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_icon_green));
            // For a day that is not today, with daysLeft "5", the line reads "5 " followed by the
            // days_left format filled in with the event type from getEventType.
            String typeString = DateUtils.getEventType(event.category, false);
            eventHolder.daysLeftText.setText(daysLeft + " " + String.format(context.getString(R.string.days_left), typeString));
        }

        // The position is read at click time, so it follows rows that moved after binding.
        eventHolder.cardLayout.setOnClickListener(v -> {
            adManager.showInterstitialThen(eventHolder.getAdapterPosition(), tag);
        });

        // A null or empty address disables the button. Any listener from an earlier bind stays on
        // the button, which is no longer enabled or clickable.
        if (email == null || email.equals("")) {
            disableButton(eventHolder.emailButton);
        } else {
            enableButton(eventHolder.emailButton, birthDate);
            eventHolder.emailButton.setOnClickListener(v -> {
                // Opens a chooser for a mailto intent with the address and a localized greeting as
                // the subject.
                context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO)
                        .setType("message/rfc822")
                        .putExtra(Intent.EXTRA_EMAIL, new String[]{ email})
                        .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.happy_birthday))
                        .setData(Uri.parse("mailto:" + email)), null));

            });
        }
        // Call and chat both depend on the phone number, so they are enabled or disabled together.
        if (phone == null || phone.equals("")) {
            disableButton(eventHolder.callButton);
            disableButton(eventHolder.chatButton);
        } else {
            enableButton(eventHolder.callButton, birthDate);
            enableButton(eventHolder.chatButton, birthDate);

            eventHolder.callButton.setOnClickListener(v -> {
                context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel: " + phone)), null));
            });
            eventHolder.chatButton.setOnClickListener(v -> {
                // Opens a chooser for an smsto intent that also carries the number as the address
                // extra.
                context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW)
                        .setType("vnd.android-dir/mms-sms")
                        .putExtra("address", phone)
                        .setData(Uri.parse("smsto:" + phone)), null));
            });
        }
    }

    /**
     * Greys the icon and turns off clicks. Each channel is 70*16/10 = 112 when night_mode_key is
     * true and 140*16/10 = 224 otherwise.
     */
    public final void disableButton(ImageButton button) {
        int rgb = prefs.getBoolean("night_mode_key", false) ? 70 * 16 / 10 : 140 * 16 / 10;
        button.setColorFilter(Color.rgb(rgb, rgb, rgb));
        button.setClickable(false);
        button.setEnabled(false);
    }

    /**
     * Tints the icon by whether the date is today, calling getDaysUntilText again instead of
     * reusing the bind's result. Today gives rgb(255, 53, 103) and any other day gives rgb(225,
     * 127, 103).
     */
    public final void enableButton(ImageButton button, long date) {
        int red;
        int green;
        int blue;

        if(DateUtils.getDaysUntilText(context, date).equals(context.getString(R.string.today))) {
            red = 255;
            green = 53;
            blue = 103;
        }else {
            red = 225;
            green = 127;
            blue = 103;
        }

        button.setColorFilter(Color.rgb(red, green, blue));
        button.setClickable(true);
        button.setEnabled(true);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Holds the views of one description_card_view card, looked up once per inflation.
     */
    public static class EventViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout cardLayout;
        public TextView titleText;
        public TextView typeText;

        public TextView birthDateText;
        public TextView remindTimeText;
        public TextView ageText;
        public TextView daysLeftText;

        public ConstraintLayout infoContainer;

        public ImageButton emailButton;
        public ImageButton chatButton;
        public ImageButton callButton;

        public EventViewHolder(View view) {
            super(view);
            cardLayout = view.findViewById(R.id.cardview_card);
            infoContainer = view.findViewById(R.id.infoLayout);
            titleText = view.findViewById(R.id.textview_card_title);
            typeText = view.findViewById(R.id.textview_card_type);

            birthDateText = view.findViewById(R.id.text_birth_date);
            remindTimeText = view.findViewById(R.id.text_remind_time);

            ageText = view.findViewById(R.id.textview_card_age);
            daysLeftText = view.findViewById(R.id.textview_card_left);

            emailButton = view.findViewById(R.id.imagebutton_card_email);
            chatButton = view.findViewById(R.id.imagebutton_card_chat);
            callButton = view.findViewById(R.id.imagebutton_card_call);
        }
    }
}
