/*
 * Holds the body text and the title of one quote.
 */
package app.model;

public class Quote {
    public String body;
    public String title;

    public Quote(String body, String title) {
        this.body = body;
        this.title = title;
    }
}
