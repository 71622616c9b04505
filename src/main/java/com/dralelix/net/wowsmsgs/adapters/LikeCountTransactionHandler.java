/*
 * Mirrors a like or unlike onto the item's copy under group-items. It runs only after
 * LikeTransactionHandler has finished and flipped the holder's likeState.
 */
package com.dralelix.net.wowsmsgs.adapters;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

class LikeCountTransactionHandler implements Transaction.Handler {
    final LikeTransactionHandler likeTransactionHandler;
    LikeCountTransactionHandler(LikeTransactionHandler likeTransactionHandler) {
        this.likeTransactionHandler = likeTransactionHandler;
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {
        Integer likes_count = mutableData.getValue(Integer.class);
        // An absent count starts at 1.
        if (likes_count == null)
            likes_count= 1;
        else {
            // The state has already been flipped, so NOT_LIKE here means the user has just
            // unliked: a count of 7 becomes 6 after an unlike and 8 after a like.
            if (likeTransactionHandler.likeClickListener.holder.likeState == ItemViewHolder.LikeState.NOT_LIKE)
                likes_count = likes_count - 1;
            else
                likes_count = likes_count + 1;
        }
        mutableData.setValue(likes_count);
        return Transaction.success(mutableData);
    }

    /**
     * Results are ignored, so a failure on this copy leaves the two counts out of step and nothing
     * is reported.
     */
    @Override
    public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

    }
}
