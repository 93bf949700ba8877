package app.model;

/**
 * A row of the All list: a reminder or the header of its month.
 */
public abstract class ListItem {

    public boolean isReminder() {
        return false;
    }
}
