/*
 * Parses the server's reply to QuotesFragment.loadQuotes and updates that fragment. Each object in
 * the array is read into a Quote, using empty strings for missing fields, and appended to
 * fragment.quotes. On the first page the adapter is created if any quotes arrived, or the empty
 * view is shown; later pages only refresh the adapter. A failed request only hides the spinner.
 */
package app.ui.fragments;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.model.Quote;
import app.ui.adapters.QuoteAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class QuotesResponseHandler extends AsyncHttpResponseHandler {
    public final QuotesFragment fragment;

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // When the fragment is detached nothing is done, and the spinner is left as it is.
        if (fragment.getActivity() != null) {
            try {
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                String source = new String(responseBody);
                org.json.JSONObject obj = new org.json.JSONObject(source);
                // A reply without this array throws JSONException, which is caught below; nothing
                // is added and the spinner is hidden.
                JSONArray quotes = obj
                        .getJSONArray("BIRTHDAY_REMINDER_APP");

                for (int i = 0; i < quotes.length(); i++) {
                    org.json.JSONObject quote = quotes.getJSONObject(i);
                    if (quote.has("id")) {
                        String quote_id = quote.getString("id");
                    }
                    String quote_title = "";
                    if (quote.has("quote_tagline")) {
                        quote_title = quote.getString("quote_tagline");
                    }

                    String quote_body = "";
                    if (quote.has("quote_description")) {
                        quote_body = quote.getString("quote_description");
                    }

                    // The constructor takes the body first and then the title.
                    Quote currentQuote = new Quote(quote_body, quote_title);
                    fragment.quotes.add(currentQuote);
                }

                // An empty page on an existing list means there is nothing more to load
                if (quotes.length() == 0) {
                    // On the first page, where adapter is null, an empty result is shown through
                    // the empty view instead.
                    if (fragment.adapter != null) {
                        fragment.loading = true;
                    }
                }

                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                } else {
                    // Without an adapter no page is displayed yet. An empty first page creates no
                    // adapter, so the next loadQuotes takes the first-page path again.
                    if (fragment.quotes.size() == 0) {
                        fragment.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        fragment.emptyView.setVisibility(View.GONE);
                        // The adapter is given fragment.quotes, the same list that later pages
                        // append to before notifyDataSetChanged.
                        fragment.adapter = new QuoteAdapter(fragment.getActivity(), "quotes", fragment.quotes, fragment.clickHandler);
                        fragment.recyclerView.setAdapter(fragment.adapter);
                        fragment.recyclerView.setLayoutAnimation(fragment.layoutAnimation);
                    }
                }

                fragment.progressBar.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
                fragment.progressBar.setVisibility(View.GONE);

            }

        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        fragment.progressBar.setVisibility(View.GONE);

    }

    public QuotesResponseHandler(QuotesFragment quotesFragment) {
        this.fragment = quotesFragment;
    }
}
