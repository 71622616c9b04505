/*
 * Finishes a like tap. The transaction adds or removes one like on the item's master likes_count.
 * On success, the completion step records the key in the stored likes string, recolours the
 * button, flips likeState, updates the local count and notifies the change listener. It then
 * starts LikeCountTransactionHandler on the group-items copy.
 */
package com.dralelix.net.wowsmsgs.adapters;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.dralelix.net.wowsmsgs.R;
import com.dralelix.net.wowsmsgs.utilities.AppPreferences;
import com.dralelix.net.wowsmsgs.utilities.ToastMessages;

class LikeTransactionHandler implements Transaction.Handler {
    final LikeClickListener likeClickListener;

    LikeTransactionHandler(LikeClickListener likeClickListener) {
        this.likeClickListener = likeClickListener;
    }
    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        // Firebase may call this more than once with fresh server data, so the result depends only
        // on mutableData and the holder's unchanged likeState.
        Integer likes_count = mutableData.getValue(Integer.class);
        // An absent count becomes 1. A negative count is clamped to 0 without applying this tap's
        // change. Otherwise, the pre-tap state sets the direction: with NOT_LIKE, 5 becomes 6, and
        // with LIKE, 5 becomes 4.
        if (likes_count == null)
            likes_count= 1;
        else if (likes_count < 0)
            likes_count = 0;
        else {
            if (likeClickListener.holder.likeState == ItemViewHolder.LikeState.LIKE) {
                likes_count = likes_count - 1;
            } else
                likes_count = likes_count + 1;
        }
        mutableData.setValue(likes_count);
        return Transaction.success(mutableData);
    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
        Log.d("ItemViewHolder", "postTransaction:onComplete:" + databaseError);
        try {
            // On error, likeState and the stored likes string are left alone, so a later tap
            // retries the same action.
            if (databaseError != null) {
                likeClickListener.holder.btn_like.setClickable(true);
                likeClickListener.holder.btn_like.invalidate();
            }
        }catch(Exception e) {

        }

        if (databaseError == null) {
            // Transaction completed

            AppPreferences.setItemsLikes(likeClickListener.holder.likeState ==ItemViewHolder.LikeState.NOT_LIKE ?
                        AppPreferences.getItemsLikes(likeClickListener.holder.context.getApplicationContext()) + ";" + likeClickListener.holder.item.getKey():
                        AppPreferences.getItemsLikes(likeClickListener.holder.context.getApplicationContext()).replaceAll(likeClickListener.holder.item.getKey(), "")
                        , likeClickListener.holder.context.getApplicationContext());

            // The colour uses the state before the flip: a previous NOT_LIKE means the item is now
            // liked, so the icon turns black.
            likeClickListener.holder.btn_like.setColorFilter(androidx.core.content.ContextCompat.getColor(likeClickListener.holder.context,
                    likeClickListener.holder.likeState == ItemViewHolder.LikeState.NOT_LIKE ? R.color.black : R.color.gray_xlight));
            if (likeClickListener.holder.likeState == ItemViewHolder.LikeState.NOT_LIKE) {
                likeClickListener.holder.likeState = ItemViewHolder.LikeState.LIKE;
                        // A like raises the local count and an unlike lowers it; a change listener,
                        // when there is one, hears of either.
                        likeClickListener.holder.item.setLikes_count(likeClickListener.holder.item.getLikes_count()+1);
                        if (likeClickListener.changeListener != null) {
                            likeClickListener.changeListener.onItemChanged(likeClickListener.holder.item, likeClickListener.holder.getAdapterPosition(),1);
                        }
               ToastMessages.showSuccess(likeClickListener.holder.context, "Your like is added").show();
            } else {
                // The toast is shown before the state flips; the order does not affect the count.
                ToastMessages.showInfo(likeClickListener.holder.context, "Your like is deleted").show();
                likeClickListener.holder.likeState = ItemViewHolder.LikeState.NOT_LIKE;
                likeClickListener.holder.item.setLikes_count(likeClickListener.holder.item.getLikes_count()-1);

                if (likeClickListener.changeListener != null)
                    likeClickListener.changeListener.onItemChanged(likeClickListener.holder.item, likeClickListener.holder.getAdapterPosition(),1);
            }
        }
        // The button is re-enabled on every path, whether the transaction succeeded or failed.
        likeClickListener.holder.btn_like.setClickable(true);
        likeClickListener.holder.btn_like.invalidate();

        // Update the likes count of the item's copy under its group as well, once the item's own
        // count has changed
        try {
            // Passing this handler lets the group copy read the flipped likeState, so its
            // direction matches the master update.
            if (databaseError == null)
                likeClickListener.holder.database.getReference().child("en").child("group-items").child(likeClickListener.holder.item.getGroup_id()).
                        child(likeClickListener.holder.item.getKey()).child("likes_count").runTransaction(new LikeCountTransactionHandler(this));
        }catch (Exception ignored)
        {

        }
    }
}
