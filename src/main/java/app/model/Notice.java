/*
 * Plain holder for one notice; every field, including isRead and isNew, is a String, so those
 * flags are text, not booleans.
 */
package app.model;

public class Notice {
    public String id;
    public String title;
    public String description;
    public String date;
    public String isRead;
    public String isNew;

    public Notice(String id, String title, String description, String date, String isRead, String isNew) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.date = date;
        this.isRead = isRead;
        this.isNew = isNew;
    }
}
