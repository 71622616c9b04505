package com.dralelix.net.wowsmsgs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dralelix.net.wowsmsgs.R;
import com.dralelix.net.wowsmsgs.interfaces.ItemActionCallback;
import com.dralelix.net.wowsmsgs.interfaces.ItemChangeListener;
import com.dralelix.net.wowsmsgs.models.firebase.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FavAdapter extends RecyclerView.Adapter<FavViewHolder> {

    private List<Item> items = new ArrayList<>(); //data source of list
    private ItemActionCallback binder;
    ItemChangeListener listener;
    private FavViewHolder lastHolder;

    // Adapter constructor
    public FavAdapter(Context context, List<Item> items, ItemChangeListener listener) {
        // The caller's list is kept as is, not copied, so changes made through either side show up
        // in the adapter.
        this.items = items;
        this.listener = listener;
    }

    // Helper method to add post at the given position of the list
    public void addItem(Item item, int position) {
        // position must be between 0 and the current size, or the list throws
        // IndexOutOfBoundsException.
        items.add(position, item);
        notifyItemInserted(position); // Notify observers
    }

    // Bind item data and occasionally animate the row
    @Override
    public void onBindViewHolder(FavViewHolder holder, final int position) {
        // Uses FavViewHolder's bind() method to pass in data
        holder.bindItem(items.get(position));

        int luck = new Random().nextInt(10);

        try {
            // nextInt(10) gives 0 to 9, so only 4 plays Bounce and only 9 plays BounceIn, each
            // about one bind in ten.
            if (luck < 5 && luck > 3) {
                // quickbounce
                YoYo.with(Techniques.Bounce).playOn(holder.itemView);
            } else if (luck < 10 && luck > 8) {
                // lucky bolt!
                YoYo.with(Techniques.BounceIn).playOn(holder.itemView);
            }
        } catch (Exception ignored) {
        }
    }

    // Inflate layout of individual post rows, return the FavViewHolder
    @Override
    public FavViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_post_row, viewGroup, false);
        lastHolder = new FavViewHolder(view, listener);

        // Each holder gets the binder set at creation time, possibly null; setBinder does not
        // reach holders already created, so call it before rows are laid out.
        try {
            lastHolder.setListener(binder);

        } catch (Exception error) {
        }
        return lastHolder;
    }

    public void setBinder(ItemActionCallback binder) {
        this.binder = binder;
    }

    // Return how many cards are in the adapter
    @Override
    public int getItemCount() {
        return items.size();
    }


}
