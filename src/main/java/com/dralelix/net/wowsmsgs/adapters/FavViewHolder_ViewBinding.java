/*
 * Fills FavViewHolder's ten view fields from the message card layout, matching each field to its
 * id and expected type. Each lookup throws if the id is missing or the view has the wrong type, so
 * a layout without one of these views fails when the holder is created. unbind sets all ten fields
 * back to null.
 */
package com.dralelix.net.wowsmsgs.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralelix.net.wowsmsgs.R;

public class FavViewHolder_ViewBinding implements Unbinder {
  private FavViewHolder target;

  /**
   * The lookups run in the layout's field order, and each one throws on the first missing or
   * wrongly typed view, so later fields stay unset.
   */
  public FavViewHolder_ViewBinding(FavViewHolder target, View source) {
    this.target = target;
    target.smsTxt = Utils.findRequiredViewAsType(source, R.id.smsTxt, "field 'smsTxt'", TextView.class);
    target.likes_tv = Utils.findRequiredViewAsType(source, R.id.likes_tv, "field 'likes_tv'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.sms_component, "field 'cardView'", CardView.class);
    target.smsCategory = Utils.findRequiredViewAsType(source, R.id.smsCategory, "field 'smsCategory'", TextView.class);
    target.btn_share = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btn_share'", ImageView.class);
    target.btn_copy = Utils.findRequiredViewAsType(source, R.id.btn_copy, "field 'btn_copy'", ImageView.class);
    target.btn_fav = Utils.findRequiredViewAsType(source, R.id.btn_fav, "field 'btn_fav'", ImageView.class);
    // btn_edit is bound here even though FavViewHolder gives it no click listener.
    target.btn_edit = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'btn_edit'", ImageView.class);
    target.btn_like = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'btn_like'", ImageView.class);
    target.btn_zakhrafa = Utils.findRequiredViewAsType(source, R.id.btn_zakhrafa, "field 'btn_zakhrafa'", ImageView.class);
  }

  /**
   * Calling the holder's click handlers after this runs would throw a NullPointerException as soon
   * as they touch a nulled view.
   */
  @Override
  public void unbind() {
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
  }
}
