package app.model;

/**
 * Header row for a Calendar month, 0 to 11.
 */
public class MonthHeader extends ListItem {
    public int month;

    public MonthHeader(int month) {
        this.month = month;
    }
}
