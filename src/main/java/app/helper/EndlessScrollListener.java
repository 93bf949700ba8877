package app.helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls showLoading() and then loadMore() when the list's last item comes into view. It does so
 * once per reach of the end: the end counts again only after the list has grown past the count it
 * had then, so an empty or failed page ends the loading.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public final LinearLayoutManager layoutManager;
    public boolean loading;
    public int previousTotal;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        if (loading && totalItemCount > previousTotal) {
            loading = false;
        }
        if (!loading && totalItemCount > 0 && layoutManager.findLastVisibleItemPosition() == totalItemCount - 1) {
            loading = true;
            previousTotal = totalItemCount;
            // Scroll callbacks may run inside a layout pass, where the adapter must not change.
            recyclerView.post(() -> {
                showLoading();
                loadMore();
                previousTotal = layoutManager.getItemCount();
            });
        }
    }

    public abstract void showLoading();

    public abstract void loadMore();
}
