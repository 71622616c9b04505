package com.dralelix.net.wowsmsgs.adapters;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A new page is requested only after the item count grows past the count seen when the previous
 * request went out.
 */
public abstract class EndlessScrollFabListener extends RecyclerView.OnScrollListener {

    RecyclerView.LayoutManager layoutManager;
    FloatingActionButton fab;
    com.github.clans.fab.FloatingActionMenu fabMenu;
    private int visibleThreshold = 2;
    private int currentPage = 0;
    private int previousTotal = 0;
    /**
     * Starts true with previousTotal 0, so the first non-empty data set counts as a finished load
     * rather than triggering onLoadMore.
     */
    private boolean loading = true;
    private int startingPage = 0;

    public EndlessScrollFabListener(LinearLayoutManager layoutManager, FloatingActionButton fab, com.github.clans.fab.FloatingActionMenu fabMenu) {
        this.fab = fab;
        this.layoutManager = layoutManager;
        this.fabMenu = fabMenu;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        int lastVisibleItemPosition = 0;
        int totalItemCount = layoutManager.getItemCount();

        if (layoutManager instanceof StaggeredGridLayoutManager) {

            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);       // get maximum element within the list
            lastVisibleItemPosition = findMax(lastVisibleItemPositions);
        } else if (layoutManager instanceof LinearLayoutManager) {

            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {

            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }


        // If the total item count shrank, assume the list is invalidated
        // and should be reset back to initial state
        if (totalItemCount < previousTotal) {
            this.currentPage = this.startingPage;
            this.previousTotal = totalItemCount;
            // Only an empty list re-arms loading; a list that merely shrank keeps its current
            // loading state.
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // If it isn't currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        // threshold should reflect how many total columns there are too
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            // Stays true until the count grows; if a load adds nothing, no further page is
            // requested.
            loading = true;
        }


        try {
            // Ignores scrolls of 4 pixels or less so small jitters don't toggle the buttons.
            if (Math.abs(dy) > 4) {
                if (dy > 0 && lastVisibleItemPosition > 0) //the recyclerview could be empty!
                {
                    //Scroll Down
                    fab.setVisibility(View.GONE);
                    if (fabMenu != null) {
                        if (fabMenu.isOpened()) {
                            fabMenu.close(true);
                        }
                        fabMenu.setVisibility(View.VISIBLE);
                    }
                } else {
                    //Scroll Up
                    fab.setVisibility(View.VISIBLE);
                    if (fabMenu != null) {
                        if (fabMenu.isOpened()) {
                            fabMenu.close(true);
                        }
                        fabMenu.setVisibility(View.GONE);
                    }
                }
            }
            // When list loads at start and user has not yet scrolled
            if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0) {
                fab.setVisibility(View.GONE);
                if (fabMenu != null) {
                    if (fabMenu.isOpened()) {
                        fabMenu.close(true);
                    }
                    fabMenu.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ignored) {
        }


    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount);

    /**
     * find the maximum number from lastPositions in int[]
     */
    public int findMax(int[] lastPositions) {
        // An empty array gives 0; otherwise the first element seeds max, so {-1, -1} gives -1 and
        // {-1, 3} gives 3.
        int max = 0;
        for (int idx = 0; idx < lastPositions.length; idx++) {
            if (idx == 0) {
                max = lastPositions[idx];
            } else if (lastPositions[idx] > max) {
                max = lastPositions[idx];
            }
        }
        return max;
    }


}
