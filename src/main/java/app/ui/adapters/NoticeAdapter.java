/*
 * Shows a list of Notice entries, each with a title, an HTML description in a WebView, a
 * reformatted date and a badge for unread notices. Each description is wrapped in a small HTML
 * page that loads a font from the app's assets and sets grey body text. The holder makes the
 * WebView a passive part of the row: it is transparent and unfocusable, has no scroll bars,
 * refuses to follow links, and swallows long clicks through the shared ConsumeLongClickListener.
 */
package app.ui.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvirio.birthdayreminder.R;
import com.belvirio.birthdayreminder.utils.LollipopFixedWebView;

import app.model.Notice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter {

    public List<Notice> notices;

    /**
     * Stores the passed list itself, with no copy made.
     */
    public NoticeAdapter(List<Notice> notices) {
        this.notices = notices;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View  view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_row_notice, parent, false);

        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NoticeViewHolder myHolder = (NoticeViewHolder) holder;
        Notice notice = notices.get(position);

        myHolder.title.setText(notice.title);

        String source = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/nunito_regular.ttf\")}body{font-family: MyFont;color: #8b8b8b;}"
                + "</style></head><body>"
                + notice.description
                + "</body></html>";
        myHolder.description.loadDataWithBaseURL(null, source, "text/html", "utf-8", null);
        // Replaces the client set in the holder on every bind. The new client also blocks link
        // loading.
        myHolder.description.setWebViewClient(new NoticeWebViewClient(this));

        String date=notice.date;
        // The input is expected as yyyy-MM-dd HH:mm:ss. On a ParseException the trace is printed
        // and the raw string is shown unchanged. Both formats use the default locale, so month
        // names and am/pm follow the device.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date parsedDate = inputFormat.parse(date);   // parse input
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy hh:mm aaa");
            date=outputFormat.format(parsedDate); // format output
            System.out.println( date  );
        } catch (ParseException e) {
            e.printStackTrace();
        }

        myHolder.date.setText(date);

        // notNew is true when isNew equals "0", and then the badge is hidden; any other value
        // shows it. A null isNew throws here.
        boolean notNew = notice.isNew.equals("0");

        myHolder.newBadge.setVisibility(notNew ? View.GONE : View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView date;
        public LollipopFixedWebView description;

        public ImageView newBadge;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_title);
            newBadge = itemView.findViewById(R.id.img_is_new);
            description = itemView.findViewById(R.id.text_description);
            date = itemView.findViewById(R.id.text_date);

            // Transparent, so the row's own background shows behind the HTML.
            description.setBackgroundColor(Color.TRANSPARENT);
            description.setFocusableInTouchMode(false);
            description.setVerticalScrollBarEnabled(false);
            description.setHorizontalScrollBarEnabled(false);
            description.setFocusable(false);
            description.getSettings().setDefaultTextEncodingName("UTF-8");
            // Returning true keeps every link from loading in the WebView.
            description.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });
            // Long clicks are swallowed and haptic feedback is turned off, so pressing the text
            // does nothing noticeable.
            description.setOnLongClickListener(ConsumeLongClickListener.instance);
            description.setLongClickable(false);
            description.setHapticFeedbackEnabled(false);
        }

        // Consume a LongClick without performing any action
        public static boolean consumeLongClick(View v) {
            return true;
        }
    }
}
