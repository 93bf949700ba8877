/*
 * Loads quotes from the server page by page into a list. onCreateView creates the list, an
 * AdManager whose click callback is showQuoteDialog, and a scroll listener, and then requests page
 * 1. loadQuotes posts the page number, and QuotesResponseHandler appends the results to quotes,
 * creating the adapter on the first non-empty page. Scrolling to the end adds a null loading row;
 * loadMore removes it, increments page and loads again. Tapping a quote opens a dialog whose
 * buttons are handled by CopyQuoteListener.
 */
package app.ui.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvirio.birthdayreminder.R;
import com.belvirio.birthdayreminder.activities.MainActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import app.ads.AdCallback;
import app.helper.AdManager;
import app.helper.AppConfig;
import app.helper.DialogListeners;
import app.helper.EndlessScrollListener;
import app.model.Quote;
import app.ui.adapters.QuoteAdapter;
import app.ui.dialog.OptimizationAlertFragment;
import app.api.ParamMap;

import java.util.ArrayList;
import java.util.List;

public class QuotesFragment extends Fragment {
    public RecyclerView recyclerView;
    public QuoteAdapter adapter;
    public AdCallback clickHandler;

    public LayoutAnimationController layoutAnimation;
    public MainActivity activity;
    public ProgressBar progressBar;
    public TextView emptyView;
    public List<Quote> quotes;
    public int lastVisible;

    public int pageCount;

    /**
     * QuotesResponseHandler sets this to true when a later page comes back empty, and loadMore
     * sets it back to false.
     */
    public Boolean loading = false;
    /**
     * page starts at 1 and is incremented by loadMore before each further request.
     */
    public int page = 1, pageStep = 1;
    public AdManager adManager;


    /**
     * A null adapter means no page is shown yet, so the list is cleared and the spinner shown. The
     * page number and method name are packed by buildEncodedParams into a single data form field
     * and posted. When offline, the spinner is hidden and an alert with a dismissing OK button is
     * shown; getResources requires the fragment to be attached.
     */
    public final void loadQuotes() {
        if (adManager.isNetworkConnected()) {
            if (adapter == null) {
                quotes.clear();
                progressBar.setVisibility(View.VISIBLE);
            }
            ParamMap params = new ParamMap();
            params.addNumber("page", page);
            params.addString("method_name", "get_quotes");
            RequestParams requestParams = new RequestParams();
            requestParams.put("data", adManager.buildEncodedParams(params));
            AsyncHttpClient client = new AsyncHttpClient();

            // The post is asynchronous, so this method returns before any quotes arrive.
            client.post(AppConfig.serverUrl + "/birthdays/api.php", requestParams, new QuotesResponseHandler(this));
        } else {
            progressBar.setVisibility(View.GONE);
            String message = getResources().getString(R.string.internet_connection);
            AlertDialog.Builder builder = new AlertDialog.Builder(adManager.mContext);
            builder.setMessage(message);
            builder.setPositiveButton(adManager.mContext.getResources().getString(R.string.ok_button), DialogListeners.dismissListener);
            builder.create().show();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            activity = (MainActivity) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quotes, container, false);
        quotes = new ArrayList<>();

        // The same callback goes to the AdManager here and, later, to the QuoteAdapter in
        // QuotesResponseHandler.
        clickHandler = this::showQuoteDialog;
        adManager = new AdManager(getActivity(), clickHandler);
        adManager.logScreenView(QuotesFragment.class);

        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        progressBar = view.findViewById(R.id.progressbar_latest);
        emptyView = view.findViewById(R.id.tvNoBirthdays);
        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        emptyView.setVisibility(View.GONE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // Adding the endless scroll listener, so more quotes are loaded, as soon as the current list is scrolled through
        EndlessScrollListener scrollListener = new EndlessScrollListener(mLayoutManager) {
            @Override
            public void showLoading() {
                // A null entry is the loading row at the end of the list, and the adapter has to
                // draw it.
                quotes.add(null);
                adapter.notifyItemInserted(quotes.size() - 1);
            }

            @Override
            public void loadMore() {
                // Drops the loading row, the last element of quotes, before the next page is
                // requested.
                quotes.remove(quotes.size() - 1);
                // After the removal, quotes.size() equals the old index of the removed row.
                // Example: 21 rows with the null at 20 leave size 20, and 20 is notified.
                adapter.notifyItemRemoved(quotes.size());
                adapter.setLoaded();
                // The page is advanced before the request, so the next call asks for the following
                // page.
                page++;
                refreshQuotes(QuotesFragment.this);
                loading = false;
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        loadQuotes();

        return view;
    }

    /**
     * The dialog title and body come from the quote at position. The body is HTML, which is parsed
     * to a Spanned and turned into plain text, so markup is dropped; from Android N on the compact
     * mode flag is used.
     */
    public void showQuoteDialog(int position, String title) {
        OptimizationAlertFragment.Builder builder = new OptimizationAlertFragment.Builder(activity);
        builder.title = quotes.get(position).title;
        String title_body = quotes.get(position).body;
        Spanned title_body_spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            title_body_spanned = Html.fromHtml(title_body, Html.FROM_HTML_MODE_COMPACT);
        } else {
            title_body_spanned = Html.fromHtml(title_body);
        }
        builder.message = title_body_spanned.toString();
        builder.setCancelable(true);
        builder.positiveText = activity.getString(R.string.ok_button);
        builder.negativeText = activity.getString(R.string.dialog_copy_text);
        builder.listener = new CopyQuoteListener(this, position);
        builder.show(activity);
    }


    /**
     * Static entry used by the scroll listener to start the next page load.
     */
    public static void refreshQuotes(QuotesFragment fragment) {
        fragment.loadQuotes();
    }
}
