package com.dralelix.net.wowsmsgs.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralelix.net.wowsmsgs.R;

/**
 * Assigns every bound field of FavViewHolder from its view id. This runs inside ButterKnife.bind,
 * before the constructor sets up any button.
 */
public class FavViewHolder_ViewBinding implements Unbinder {
  public FavViewHolder_ViewBinding(FavViewHolder target, View source) {
    target.smsTxt = Utils.c(source, R.id.smsTxt, "field 'smsTxt'", TextView.class);
    target.likes_tv = Utils.c(source, R.id.likes_tv, "field 'likes_tv'", TextView.class);
    // cardView comes from sms_component, not from an id named after the field.
    target.cardView = Utils.c(source, R.id.sms_component, "field 'cardView'", CardView.class);
    target.smsCategory = Utils.c(source, R.id.smsCategory, "field 'smsCategory'", TextView.class);
    target.btn_share = Utils.c(source, R.id.btn_share, "field 'btn_share'", ImageView.class);
    target.btn_copy = Utils.c(source, R.id.btn_copy, "field 'btn_copy'", ImageView.class);
    target.btn_fav = Utils.c(source, R.id.btn_fav, "field 'btn_fav'", ImageView.class);
    target.btn_edit = Utils.c(source, R.id.btn_edit, "field 'btn_edit'", ImageView.class);
    target.btn_like = Utils.c(source, R.id.btn_like, "field 'btn_like'", ImageView.class);
    target.btn_zakhrafa = Utils.c(source, R.id.btn_zakhrafa, "field 'btn_zakhrafa'", ImageView.class);
  }
}
