/*
 * Backs one category card in a RecyclerView list. bindItem shows the title, a colored divider and
 * a count badge, and stores the item that the click handler reads. A tap first calls
 * listenToGroup, which, when the network is available, attaches a value listener to the last 50
 * keys under en/group-items/<id> and keeps that query synced. After 300 ms the tap starts
 * ItemsActivity with the tapped item and its id, using a scale-up transition from the card. The
 * query and groupListener fields carry over from one tap to the next, so each call can detach the
 * listener the previous tap attached.
 */
package com.dralelix.net.wowsmsgs.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.dralelix.net.wowsmsgs.ItemsActivity;
import com.dralelix.net.wowsmsgs.R;
import com.dralelix.net.wowsmsgs.models.firebase.Item;
import com.dralelix.net.wowsmsgs.ui.badge.CountBadge;
import com.dralelix.net.wowsmsgs.utilities.CategoryColors;
import com.dralelix.net.wowsmsgs.utilities.MsgUtils;
import com.dralelix.net.wowsmsgs.utilities.NetworkUtils;

public class CatViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.category_component)
    CardView cardView;
    @BindView(R.id.categoryName_txt)
    TextView categoryName_txt;
    @BindView(R.id.sms_count)
    TextView sms_count_txt;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.countImage)
    ImageView countImage;

    /**
     * Taken from itemView once; used for typefaces and for starting ItemsActivity.
     */
    Context context;
    View itemView;
    /**
     * Null until the first bindItem; if a tap comes before that, both getId calls throw inside
     * their try blocks and the activity still starts.
     */
    Item item;
    /**
     * Holds the query the current groupListener is attached to, so the next listenToGroup can
     * remove the listener from that same query.
     */
    Query query;
    ValueEventListener groupListener;
    /**
     * Reassigned on every listenToGroup call that gets past the network check.
     */
    private FirebaseDatabase database;
    private DatabaseReference groupRef;


    public CatViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
        categoryName_txt.setTypeface(MsgUtils.getBoldTypeface(context));
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The delayed runnable reads this local copy rather than the field, because
                // bindItem may replace the field during the 300 ms wait.
                final Item tapped = item;

                try {
                    // Only registers the listener; nothing here waits for data before the activity
                    // opens.
                    listenToGroup(item.getId());
                } catch (Exception e) {
                }


                // open the group's items after a short delay
                new Handler().postDelayed(new Runnable() {
                    // Runs on the main thread's looper once the 300 ms delay passes.
                    @Override
                    public void run() {
                        // The transition grows from the whole tapped card, whose own top-left
                        // corner is the start point.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view,
                                0, 0, view.getWidth(),
                                view.getHeight());
                        Intent i = new Intent(context, ItemsActivity.class);
                        Bundle b = new Bundle();
                        // ItemsActivity gets the whole item under "mitem" and its id separately
                        // under "cat".
                        b.putParcelable("mitem", tapped);
                        try {
                            b.putString("cat", tapped.getId());
                        } catch (Exception e) {
                        }
                        i.putExtras(b);
                        // The options bundle carries the scale-up transition into the activity
                        // start.
                        ContextCompat.startActivity(context, i, options.toBundle());
                    }
                }, 300);

            }
        });
    }

    /**
     * This runs on every rebind. It replaces the item the click handler reads, so a recycled card
     * opens the newly bound category; a tap already made opens the category it was made on.
     */
    public void bindItem(Item item) {
        try {
            this.item = item;
            categoryName_txt.setText(item.getTitle());
            // The empty-string concatenation turns a null title into the key "null" instead of
            // passing null to the color lookup.
            int color = CategoryColors.INSTANCE.getColor("" + item.getTitle());
            line.setBackgroundColor(color);

            // badge drawable showing the item count in the category color
            CountBadge.CountBadgeBuilder builder = CountBadge.create().builder();
            builder.setSize(48);
            builder.reset();
            builder.setTypeface(MsgUtils.getBoldTypeface(context));
            builder.setPosition(1);
            // The count is drawn in the same color as the divider line, so the badge and the line
            // match.
            CountBadge countBadge = builder.build().prepare().setCount(item.getCount(), color);


            countImage.setImageDrawable(countBadge);
        } catch (Exception e) {
        }
    }


    // Keeps up to 50 items of the group synced and listens to them while online.
    public void listenToGroup(String gr_id) {
        // When offline, it returns before touching query or groupListener, so any listener from an
        // earlier tap stays attached.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        try {
            database = FirebaseDatabase.getInstance();
            groupRef = database.getReference()
                    .child("en")
                    .child("group-items")
                    .child(gr_id);
            // This must run before query is reassigned on the next line, because the old listener
            // can only be removed from the query it was added to.
            if (groupListener != null) query.removeEventListener(groupListener);
            // Orders the children by key and keeps the last 50; with 80 children, only the 50 with
            // the highest keys are kept.
            query = groupRef.orderByKey().limitToLast(50);
            try {
                // keepSynced keeps this query's data cached locally and up to date even while no
                // listener is attached.
                query.keepSynced(true);
            } catch (Exception e) {
            }

            // The listener ignores the data. The one from this card's previous tap was removed
            // above, so each card keeps one.
            query.addValueEventListener(groupListener = new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // The error message is read and then discarded; onCancelled does nothing more.
                    if (databaseError != null) {
                        databaseError.getMessage();
                    }
                }
            });
        } catch (Exception e) {
        }
    }


}
