/*
 * A RecyclerView that shows or hides an external empty-state view as the adapter's item count
 * changes. An observer is kept registered only on the current adapter, and its change, insert and
 * remove callbacks all recompute visibility. The force flag and setVisibility can override the
 * automatic toggle.
 */
package com.dralelix.net.wowsmsgs.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Here is a class that extends RecyclerView, which provides the capability to add an emptyView once the
 * adapter becomes empty. This simply requires you to register the emptyView by calling {@link #setEmptyView(View)}
 **/
public class RecyclerViewEmptySupport extends RecyclerView {
    private View emptyView;
    /**
     * Only whole-set changes, inserts and removes trigger a check, since item-change and move
     * events do not change the count.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };
    private boolean forceEmptyView = false;

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter newAdapter) {
        // The old adapter is unregistered so that changes to it no longer move the empty view
        // after it is replaced.
        RecyclerView.Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }

        super.setAdapter(newAdapter);

        if (newAdapter != null) {
            newAdapter.registerAdapterDataObserver(dataObserver);
        }

        // Checked at once, so a new adapter that starts empty shows the empty view without waiting
        // for a change event.
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * Sets the visibility directly; the next automatic check can overwrite it unless
     * forceEmptyView is on.
     */
    public void setEmptyViewVisibility(int visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible);
        }
    }

    /**
     * The flag is stored only when an empty view exists. While it is true, updateEmptyView leaves
     * the empty view exactly as it was last set.
     */
    public void setForceEmptyViewVisibility(boolean forceEmptyView) {
        if (emptyView != null) {
            this.forceEmptyView = forceEmptyView;
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
        // Hiding the list also hides the empty view; making it visible again recomputes the empty
        // view from the item count.
        if (emptyView != null && (visibility == GONE || visibility == INVISIBLE)) {
            emptyView.setVisibility(GONE);
        } else {
            updateEmptyView();
        }
    }

    public void updateEmptyView() {
        if (emptyView != null && getAdapter() != null && !forceEmptyView) {
            // A count of 0 shows the empty view, and 1 or more hides it.
            emptyView.setVisibility(getAdapter().getItemCount() > 0 ? GONE : VISIBLE);
        }
    }
}
