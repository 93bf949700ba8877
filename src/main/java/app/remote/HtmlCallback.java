/*
 * Receives HTML text together with the blog address string it goes with.
 */
package app.remote;

public interface HtmlCallback {
    void onHtml(String html, String blogUrl);
}
