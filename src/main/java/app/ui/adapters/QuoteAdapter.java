/*
 * Lists quotes for an endless scroll in which a null entry in the list stands for a loading row.
 * Null entries get a progress-bar layout (view type 0) and real quotes get a text layout (view
 * type 1). Each quote body is parsed as HTML and shown as plain text. Tapping a quote passes its
 * position and the tag to the AdManager.
 */
package app.ui.adapters;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvirio.birthdayreminder.R;

import app.ads.AdCallback;
import app.helper.AdManager;
import app.model.Quote;

import java.util.List;

public class QuoteAdapter extends RecyclerView.Adapter {

    public String tag;
    public List<Quote> quotes;
    public AdManager adManager;
    public Activity activity;
    /**
     * Whether a page asked for by the endless scroll is still awaited; setLoaded clears it.
     */
    public boolean isLoading;

    public QuoteAdapter(Activity activity, String tag, List<Quote> quotes, AdCallback adCallbackReceiver) {
        this.activity = activity;
        this.tag = tag;
        // The list is stored as given, with no copy made.
        this.quotes = quotes;
        this.adManager = new AdManager(activity, adCallbackReceiver);
        adManager.logScreenView(QuoteAdapter.class);
    }

    /**
     * Called by the endless scroll once its loading row is gone, before the next page is asked for.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(quotes != null) {
            return quotes.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row. The null-list guard from getItemCount is not
        // repeated here, but a null list has no positions to ask for.
        return quotes.get(position) == null ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored activity rather than the parent's context.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view;

        if (viewType == 1) {
            view = inflater.inflate(R.layout.layout_quotes_text, parent, false);
            return new QuoteViewHolder(view);
        }else if(viewType == 0) {
            view = inflater.inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }

        // Not reached, because getItemViewType returns only 0 or 1.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder.getItemViewType() == 1) {
            final QuoteViewHolder quoteHolder = (QuoteViewHolder)holder;
            Quote quote = quotes.get(position);
            // toString drops the spans that fromHtml built, so only unformatted text is shown.
            Spanned htmlText = Html.fromHtml(quote.body);
            quoteHolder.quoteText.setText(htmlText.toString());

            quoteHolder.root.setOnClickListener(v -> {
                // Uses the position captured at bind time, not the holder's current adapter
                // position.
                adManager.showInterstitialThen(position, tag);
            });
        }else{
            ((LoadingViewHolder) holder).loadingBar.setIndeterminate(true);
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        /**
         * This holder's bar, which onBindViewHolder sets indeterminate.
         */
        public ProgressBar loadingBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            loadingBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holds the quote text and the row root that receives clicks.
     */
    public class QuoteViewHolder extends RecyclerView.ViewHolder {
        public TextView quoteText;
        public View root;

        public QuoteViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            quoteText = root.findViewById(R.id.tv_quote);
        }
    }
}
