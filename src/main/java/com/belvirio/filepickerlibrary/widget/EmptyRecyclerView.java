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
    public g_2 adapterObserver = new g_2() {
        @Override
        public void a() {
            updateEmptyVisibility();
        }
    };

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(e_2 adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter
        // drives the empty view.
        RecyclerView.e_2 oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.a_5.unregisterObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.a_5.registerObserver(adapterObserver);
        }
    }

    public void setmEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyVisibility();
    }

    public final void updateEmptyVisibility() {
        if (emptyView != null && getAdapter() != null) {
            // The empty view shows only when the adapter reports zero items. Nothing changes until
            // both a view and an adapter are set.
            final boolean emptyViewVisible = getAdapter().a() > 0 ? false : true;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
        }
    }
}
