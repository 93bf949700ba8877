/*
 * Receives the result of a data fetch: the app info, or a failure with no details.
 */
package app.callback;

import app.model.AppInfo;

public interface DataFetchCallback {
    void onFetched(AppInfo appInfo);

    void onFetchFailed();
}
