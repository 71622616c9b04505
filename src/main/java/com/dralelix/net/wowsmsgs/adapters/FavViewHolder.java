/*
 * Backs one favourite-message card. bindItem shows the message rendered from HTML and a category
 * label whose text and color both come from the item's group id. The constructor hides the like,
 * like-count and zakhrafa views and turns the favourite button into a trash button. Copy, share
 * and card taps pass the current item and its layout position to the ItemActionCallback given
 * through setListener. A trash tap removes the item's key from the app cache's favourites, shows a
 * toast, and reports the change to the ItemChangeListener with the item's adapter position and the
 * code 2.
 */
package com.dralelix.net.wowsmsgs.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dralelix.net.wowsmsgs.MsgApplication;
import com.dralelix.net.wowsmsgs.R;
import com.dralelix.net.wowsmsgs.interfaces.ItemActionCallback;
import com.dralelix.net.wowsmsgs.interfaces.ItemChangeListener;
import com.dralelix.net.wowsmsgs.models.firebase.Item;
import com.dralelix.net.wowsmsgs.utilities.CategoryColors;
import com.dralelix.net.wowsmsgs.utilities.MsgUtils;
import com.dralelix.net.wowsmsgs.utilities.ToastMessages;

public class FavViewHolder extends RecyclerView.ViewHolder {
    /**
     * Called by the trash button with change code 2 after the favourite is removed; a null
     * callback is skipped.
     */
    ItemChangeListener callback;

    Item item;
    @BindView(R.id.smsTxt)
    TextView smsTxt;
    @BindView(R.id.likes_tv)
    TextView likes_tv;
    @BindView(R.id.sms_component)
    CardView cardView;
    @BindView(R.id.smsCategory)
    TextView smsCategory;
    @BindView(R.id.btn_copy)
    ImageView btn_copy;
    @BindView(R.id.btn_edit)
    ImageView btn_edit;
    @BindView(R.id.btn_share)
    ImageView btn_share;
    @BindView(R.id.btn_fav)
    ImageView btn_fav;
    @BindView(R.id.btn_like)
    ImageView btn_like;
    @BindView(R.id.btn_zakhrafa)
    ImageView btn_zakhrafa;
    Context context;


    /**
     * Stays null until setListener is called, so copy, share and card taps before then do nothing.
     */
    private ItemActionCallback listener = null;
    View itemView;

    public FavViewHolder(View itemView, ItemChangeListener callback) {
        super(itemView);
        this.callback = callback;
        this.itemView = itemView;
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);

        try {
            // If loading the asset font fails, the category label keeps its default typeface.
            smsCategory.setTypeface(MsgUtils.createTypefaceFromAsset(context, "amfont-Bold.otf"));
        } catch (Exception e) {
        }


        btn_like.setVisibility(View.GONE);
        likes_tv.setVisibility(View.GONE);


        // The favourite button always shows a trash icon in this list, matching its remove action
        // below.
        btn_fav.setImageResource(R.drawable.ic_action_trash);


        btn_copy.setClickable(true);
        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    // The layout position is the row's place as currently drawn, which can differ
                    // from the adapter position while list updates are pending.
                    listener.onItemCopy(item, getLayoutPosition());
                }
            }
        });


        btn_share.setClickable(true);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onItemShare(item, getLayoutPosition());
                }
            }
        });


        // the favourite button removes the item from favourites here
        btn_fav.setClickable(true);
        btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // The favourite is removed by the item's key; the removal, the toast and the
                    // callback share one try block, so an exception in any of them stops the rest.
                    MsgApplication.getInstance().getCache().removeFavorite(item.getKey());
                    ToastMessages.showInfo(context, "deleted from Favourite").show();
                    if (callback != null) {
                        // The adapter position is passed here, unlike the other buttons, which
                        // pass the layout position.
                        callback.onItemChanged(item, getAdapterPosition(), 2);
                    }
                } catch (Exception e) {
                }

            }
        });


        cardView.setClickable(true);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onItemOpen(item, getLayoutPosition());
                }
            }
        });


        btn_zakhrafa.setVisibility(View.GONE);

    }

    public void bindItem(Item item) {
        // Every click handler reads this field, so after a rebind they act on the new item.
        this.item = item;

        CategoryColors categoryColors = CategoryColors.INSTANCE;

        // Html.fromHtml turns the stored markup into styled text before display.
        smsTxt.setText(Html.fromHtml(item.getMessage()));
        try {
            smsCategory.setText(MsgUtils.getOccasionName(item.getGroup_id()));
            int color = categoryColors.getColor(item.getGroup_id());
            smsCategory.setTextColor(color);
        } catch (Exception e) {
        }
    }


    public void setListener(ItemActionCallback listener) {
        this.listener = listener;
    }
}
