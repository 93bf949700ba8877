package app.model;

import java.util.Calendar;
import java.util.Objects;

/**
 * One stored event. yearUnknown is the flag kept in is_year_known: true shows the date without
 * its year. timeStamp addresses the row and its alarms.
 */
public class Reminder extends ListItem {
    public String name;
    public long date;
    public boolean yearUnknown;
    public String category;
    public String phone;
    public String email;
    public String image;
    public String note;
    public long timeStamp;
    public long time;
    public String amount;

    public Reminder() {
        this.timeStamp = System.currentTimeMillis();
    }

    public Reminder(String name, long date, boolean yearUnknown, String category, String phone, String email, String image, String note, long timeStamp) {
        this.name = name;
        this.date = date;
        this.yearUnknown = yearUnknown;
        this.category = category;
        this.phone = phone;
        this.email = email;
        this.image = image;
        this.note = note;
        this.timeStamp = timeStamp;
    }

    public int getMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return calendar.get(Calendar.MONTH);
    }

    public int getDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public boolean isReminder() {
        return true;
    }

    /**
     * The same name, date and category make the same event, whatever its time stamp.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Reminder)) {
            return false;
        }
        Reminder other = (Reminder) o;
        return date == other.date && Objects.equals(name, other.name) && Objects.equals(category, other.category);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, date, category);
    }
}
