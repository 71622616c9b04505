/*
 * Connects ItemViewHolder's twelve view fields to their views in the row layout by resource id,
 * and clears them again on unbind. It is used through ButterKnife.bind in the holder's
 * constructor.
 */
package com.dralelix.net.wowsmsgs.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralelix.net.wowsmsgs.R;

public class ItemViewHolder_ViewBinding implements Unbinder {


    private ItemViewHolder target;

    /**
     * Each lookup fails at once if the row layout has no view with that id or the view has a
     * different type, and the quoted field name identifies which one in the error.
     */
    public ItemViewHolder_ViewBinding(ItemViewHolder itemViewHolder, View view) {
        this.target = itemViewHolder;
        itemViewHolder.smsTxt = Utils.findRequiredViewAsType(view, R.id.smsTxt, "field 'smsTxt'", TextView.class);
        itemViewHolder.likes_tv = Utils.findRequiredViewAsType(view, R.id.likes_tv, "field 'likes_tv'", TextView.class);
        // The card field takes the view whose id is sms_component, so the field name and the id
        // differ here.
        itemViewHolder.cardView = Utils.findRequiredViewAsType(view, R.id.sms_component, "field 'cardView'", CardView.class);
        itemViewHolder.smsCategory = Utils.findRequiredViewAsType(view, R.id.smsCategory, "field 'smsCategory'", TextView.class);
        itemViewHolder.btn_share = Utils.findRequiredViewAsType(view, R.id.btn_share, "field 'btn_share'", ImageView.class);
        itemViewHolder.btn_copy = Utils.findRequiredViewAsType(view, R.id.btn_copy, "field 'btn_copy'", ImageView.class);
        itemViewHolder.btn_fav = Utils.findRequiredViewAsType(view, R.id.btn_fav, "field 'btn_fav'", ImageView.class);
        itemViewHolder.btn_edit = Utils.findRequiredViewAsType(view, R.id.btn_edit, "field 'btn_edit'", ImageView.class);
        itemViewHolder.btn_like = Utils.findRequiredViewAsType(view, R.id.btn_like, "field 'btn_like'", ImageView.class);
        itemViewHolder.btn_zakhrafa = Utils.findRequiredViewAsType(view, R.id.btn_zakhrafa, "field 'btn_zakhrafa'", ImageView.class);
        // delete_img and renew_img are bound here but the holder attaches no listeners to them.
        itemViewHolder.delete_img = Utils.findRequiredViewAsType(view, R.id.delete, "field 'delete_img'", ImageView.class);
        itemViewHolder.renew_img = Utils.findRequiredViewAsType(view, R.id.renew, "field 'renew_img'", ImageView.class);
    }

    @Override
    public void unbind() {
        // After unbind, any holder code that touches these fields, such as bind(), would fail on
        // null.
        target.smsTxt = null;
        target.likes_tv = null;
        target.cardView = null;
        target.smsCategory = null;
        target.btn_share = null;
        target.btn_copy = null;
        target.btn_fav = null;
        target.btn_edit = null;
        target.btn_like = null;
        target.btn_zakhrafa = null;
        target.delete_img = null;
        target.renew_img = null;
    }
}
