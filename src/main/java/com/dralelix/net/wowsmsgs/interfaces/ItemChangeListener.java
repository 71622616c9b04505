package com.dralelix.net.wowsmsgs.interfaces;

import com.dralelix.net.wowsmsgs.models.firebase.Item;

/**
 * Reports that the item at a list position changed or was removed.
 */
public interface ItemChangeListener {
    // action 1: the item at position was updated; action 2: it was removed
    void onItemChanged(Item item, int position, int action);
}
