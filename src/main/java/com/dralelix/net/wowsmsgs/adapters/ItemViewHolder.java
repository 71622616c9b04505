/*
 * One message card in a list. The constructor binds the card's views and wires its buttons: copy,
 * share and open go to an ItemActionCallback, like goes to LikeClickListener, decorate goes to
 * DecorateClickListener, and edit opens PhotoEditActivity. bind() fills the views from an Item and
 * restores the like and favourite states from stored preferences and the favourites cache. The
 * holder's item, context, database and styleSource fields are shared state that the helper
 * listeners read and write.
 */
package com.dralelix.net.wowsmsgs.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dralelix.net.wowsmsgs.MsgApplication;
import com.dralelix.net.wowsmsgs.PhotoEditActivity;
import com.dralelix.net.wowsmsgs.R;
import com.dralelix.net.wowsmsgs.interfaces.ItemActionCallback;
import com.dralelix.net.wowsmsgs.interfaces.ItemChangeListener;
import com.dralelix.net.wowsmsgs.models.firebase.Item;
import com.dralelix.net.wowsmsgs.utilities.AppPreferences;
import com.dralelix.net.wowsmsgs.utilities.CategoryColors;
import com.dralelix.net.wowsmsgs.utilities.MsgUtils;
import com.dralelix.net.wowsmsgs.utilities.ToastMessages;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.btn_like)
    ImageView btn_like;

    @BindView(R.id.smsTxt)
    TextView smsTxt;

    @BindView(R.id.smsCategory)

    TextView smsCategory;

    @BindView(R.id.btn_fav)
    ImageView btn_fav;

    @BindView(R.id.btn_share)
    ImageView btn_share;

    @BindView(R.id.btn_copy)
    ImageView btn_copy;

    @BindView(R.id.btn_edit)
    ImageView btn_edit;

    @BindView(R.id.btn_zakhrafa)
    ImageView btn_zakhrafa;

    @BindView(R.id.likes_tv)
    TextView likes_tv;

    @BindView(R.id.sms_component)
    CardView cardView;
    @BindView(R.id.delete)
    ImageView delete_img;

    @BindView(R.id.renew)
    ImageView renew_img;

    View rootView;

    /**
     * LIKE means the item's key appears in the stored likes string; the like transaction handlers
     * use this value to choose whether to add or subtract.
     */
    public LikeState likeState = LikeState.NOT_LIKE;
    /**
     * 0 means not a favourite; any positive value means the cache holds this key.
     */
    public int favState=0;
    /**
     * Until setListener is called, the copy, share and open taps do nothing.
     */
    private ItemActionCallback listener = null;

    Context context;
    Item item;

    /**
     * Set by LikeClickListener on the first like tap and reused by LikeTransactionHandler for the
     * group-items update.
     */
    com.google.firebase.database.FirebaseDatabase database;
    SortOptionMap styleSource;

    public ItemViewHolder(View itemView, final ItemChangeListener changeListener) {
        super(itemView);
        rootView=itemView;
        context = itemView.getContext();
        // Binding has to happen before any field below is used, or the listener setup would hit
        // null views.
        ButterKnife.bind(this, itemView);
        try {
            // If the font asset cannot load, the category label keeps its default typeface.
            this.smsCategory.setTypeface(MsgUtils.createTypefaceFromAsset(context, "droid_bold.ttf"));
        }catch (Exception ignored)
        {}
        this.btn_copy.setClickable(true);
        this.btn_copy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                if (listener != null) {
                    // getLayoutPosition gives the row's position as it is currently laid out on
                    // screen.
                    listener.onItemCopy(item, getLayoutPosition());
                }
            }
        });
        this.btn_share.setClickable(true);
        this.btn_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                if (listener != null) {
                    listener.onItemShare(item, getLayoutPosition());
                }
            }
        });
        this.btn_like.setClickable(true);
        this.btn_like.setOnClickListener(new LikeClickListener(this, changeListener));

        this.btn_fav.setClickable(true);
        this.btn_fav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast t;
             // The tap toggles between saving and removing the favourite, then recolours the icon
             // from the new state: black when it is a favourite, light gray when it is not.
             if (favState==0) {
                MsgApplication.getInstance().getCache().saveFavorite(item.getKey(),
                        item.getGroup_id(),item.getMessage());
                favState=1;
                t = ToastMessages.showSuccess(context, " Added to Favourite");
                } else {
                MsgApplication.getInstance().getCache().removeFavorite(item.getKey());
                 favState=0;
                t = ToastMessages.showInfo(context, "Deleted from Favourite");
                }
                 t.show();
                 btn_fav.setColorFilter(androidx.core.content.ContextCompat.getColor(context,
                         favState > 0 ? R.color.black : R.color.gray_xlight));
            }
        });
        this.cardView.setClickable(true);
        this.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                if (listener != null) {
                    listener.onItemOpen(item, getLayoutPosition());
                }
            }
        });

        this.btn_zakhrafa.setClickable(true);
        this.btn_zakhrafa.setOnClickListener(new DecorateClickListener(this, changeListener));

        this.btn_edit.setClickable(true);
        this.btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The new screen scales up from this card's bounds on screen.
                androidx.core.app.ActivityOptionsCompat options =
                        androidx.core.app.ActivityOptionsCompat
                                .makeScaleUpAnimation(rootView,
                                        (int)rootView.getX(),(int)rootView.getY(),
                                        rootView.getWidth(),rootView.getHeight());
                Intent intent=new Intent(context, PhotoEditActivity.class);
                // The whole item travels as a Parcelable under the key "mitem".
                bundle.putParcelable("mitem", item);
                intent.putExtras(bundle);
                androidx.core.content.ContextCompat.startActivity(context, intent, options
                        .toBundle());
            }
        });


    }

    /**
     * bind() runs again each time the holder is recycled, so every piece of per-row state is
     * recomputed here rather than carried over.
     */
    public void bind(Item sms) {
        item = sms;
        try{
            // The h4 rewrite is written back into the item, so its message stays changed after
            // binding; the second replace below finds nothing left to change.
            item.setMessage(item.getMessage()
                    .replace("<h4>", "<b>")
                    .replace("</h4>", "</b><br>"));
        }catch (Exception e){

        }
        CategoryColors categoryColors = CategoryColors.INSTANCE;

        this.smsTxt.setText(Html.fromHtml(item.getMessage()
                .replace("<h4>", "<b>")
                .replace("</h4>", "</b><br>")));
        try {
            this.smsCategory.setText(MsgUtils.getOccasionName(sms.getGroup_id()));
            int color = categoryColors.getColor(sms.getGroup_id());
            this.smsCategory.setTextColor(color);
        }catch (Exception ignored)
        {

        }
        // Reset first because a recycled holder may still carry the previous item's LIKE state.
        this.likeState = ItemViewHolder.LikeState.NOT_LIKE;
        // This is a plain substring test on the likes string, which holds keys joined by
        // semicolons.
        if (AppPreferences.getItemsLikes(MsgApplication
                .getInstance()
                .getApplicationContext())
                .contains(item.getKey()))
            this.likeState= LikeState.LIKE;
        this.btn_like.setColorFilter(androidx.core.content.ContextCompat.getColor(context,
                this.likeState == LikeState.LIKE ? R.color.black : R.color.gray_xlight));
        try {
            // countFavorite gives the number of cached favourite entries for the key; if it fails,
            // the previous favState and icon colour are kept.
            favState = MsgApplication.getInstance().getCache().countFavorite(item.getKey());
            this.btn_fav.setColorFilter(androidx.core.content.ContextCompat.getColor(context,
                    favState <= 0 ? R.color.gray_xlight : R.color.black));
        }catch (Exception e){

        }
        int likes=item.getLikes_count();
        String fine_likes="";
        fine_likes+=String.valueOf(likes);
        // Counts of 1000 and above are shown in thousands with two decimals, using the default
        // locale: 1234 becomes "1.23k", while 999 stays "999".
        if (likes>=1000) {
            double db_likes = likes;
            fine_likes=String.format( "%.2f", db_likes/1000 )+"k";
        }
        this.likes_tv.setText(fine_likes);


    }

    public enum LikeState {
        LIKE,
        NOT_LIKE
    }

    public void setListener(ItemActionCallback listener) {
        this.listener = listener;
    }

}
