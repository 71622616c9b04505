/*
 * Fills CatViewHolder's five view fields from the card layout. Each lookup throws if its id is
 * missing or the view has the wrong type, and unbind sets every field back to null.
 */
package com.dralelix.net.wowsmsgs.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralelix.net.wowsmsgs.R;

public class CatViewHolder_ViewBinding implements Unbinder {
  private CatViewHolder target;

  public CatViewHolder_ViewBinding(CatViewHolder target, View source) {
    this.target = target;
    target.cardView = Utils.findRequiredViewAsType(source, R.id.category_component, "field 'cardView'", CardView.class);
    target.categoryName_txt = Utils.findRequiredViewAsType(source, R.id.categoryName_txt, "field 'categoryName_txt'", TextView.class);
    target.sms_count_txt = Utils.findRequiredViewAsType(source, R.id.sms_count, "field 'sms_count_txt'", TextView.class);
    // line is looked up without a type check because the field is a plain View.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.countImage = Utils.findRequiredViewAsType(source, R.id.countImage, "field 'countImage'", ImageView.class);
  }

  /**
   * After this runs, any holder method that touches these fields would throw a
   * NullPointerException.
   */
  @Override
  public void unbind() {
    target.cardView = null;
    target.categoryName_txt = null;
    target.sms_count_txt = null;
    target.line = null;
    target.countImage = null;
  }
}
