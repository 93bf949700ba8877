/*
 * RecyclerView that shows a separate empty view when its adapter has no items and hides it
 * otherwise. An observer kept registered on the current adapter rechecks the count on each full
 * data-change notification.
 */
package com.belvirio.filepickerlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述: 这个类的作用是当数据源为空时显示emptyView
 */

public class EmptyRecyclerView extends RecyclerView {
    public View emptyView;
    /**
     * Only onChanged is overridden, so item range notifications leave the empty view as it was.
     */
    public AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyVisibility();
        }
    };

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the observer from the old adapter to the new one, so only the current adapter triggers
     * rechecks.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        RecyclerView.Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
    }

    public void setmEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyVisibility();
    }

    /**
     * Does nothing until both the empty view and an adapter are set.
     */
    public final void updateEmptyVisibility() {
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
        }
    }
}
