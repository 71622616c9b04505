/*
 * Handles a tap on the like button. When the network is up, it locks the button and runs a
 * Firebase transaction on the item's likes_count under en/items/<key>. LikeTransactionHandler
 * finishes the job: it updates local state and re-enables the button. When offline, it only shows
 * an error toast.
 */
package com.dralelix.net.wowsmsgs.adapters;

import android.view.View;

import com.dralelix.net.wowsmsgs.R;
import com.dralelix.net.wowsmsgs.interfaces.ItemChangeListener;
import com.dralelix.net.wowsmsgs.utilities.NetworkUtils;
import com.dralelix.net.wowsmsgs.utilities.ToastMessages;

class LikeClickListener implements View.OnClickListener {
    final ItemViewHolder holder;
    final ItemChangeListener changeListener;
    LikeClickListener(ItemViewHolder holder, ItemChangeListener changeListener) {
        this.holder = holder;
        this.changeListener = changeListener;
    }
    @Override
    public void onClick(View v) {
        if(NetworkUtils.isConnected()){
            try {
                 holder.database= com.google.firebase.database.FirebaseDatabase.getInstance();
                // This path addresses the master copy of the item; the copy under group-items is
                // updated afterwards by LikeTransactionHandler.
                com.google.firebase.database.DatabaseReference likesRef = holder.database.getReference()
                        .child("en").child("items")
                        .child(holder.item.getKey())
                        .child("likes_count");
                // Block further clicks until the transaction completes
                holder.btn_like.setClickable(false);
                holder.btn_like.invalidate();
                // The handler reads holder.likeState to decide the direction, so the state must
                // not change while the transaction runs.
                likesRef.runTransaction(new LikeTransactionHandler(this));
            }catch (Exception ignored)
            {

            }
        }
        else
            ToastMessages.showError(holder.context,holder.context.getResources().getString(R.string.set_bad_conn)).show();
    }
}
