/*
 * A shared, stateless long-click listener that reports every long click as handled after passing
 * the view to NoticeViewHolder.consumeLongClick, whose result it ignores.
 */
package app.ui.adapters;

import android.view.View;

// Consumes every long click event
public final class ConsumeLongClickListener implements View.OnLongClickListener {

    public static final ConsumeLongClickListener instance = new ConsumeLongClickListener();

    private ConsumeLongClickListener() {
        // No public instantiation
    }

    @Override
    public final boolean onLongClick(View view) {
        NoticeAdapter.NoticeViewHolder.consumeLongClick(view);
        return true;
    }

}
