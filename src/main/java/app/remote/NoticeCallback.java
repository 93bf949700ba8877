/*
 * Marker interface with no methods; NoticeResponseHandler casts it to NoticeListCallback.
 */
package app.remote;

public interface NoticeCallback {
}
