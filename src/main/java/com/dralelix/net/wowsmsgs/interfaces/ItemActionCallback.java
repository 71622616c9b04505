/*
 * Receives open, copy and share actions on an item, with its list position.
 */
package com.dralelix.net.wowsmsgs.interfaces;

import com.dralelix.net.wowsmsgs.models.firebase.Item;

public interface ItemActionCallback {
    void onItemOpen(Item item, int pos);
    void onItemCopy(Item item, int pos);
    void onItemShare(Item item, int pos);
}
