/*
 * Feeds a list of Items to a RecyclerView through CatViewHolder rows inflated from
 * item_main_cat_row. Each bind calls bindItem and plays a random bounce animation on the row's
 * countImage view. addItem inserts into the same list the adapter renders and tells the adapter
 * about the insertion, so the list and the display stay in step.
 */
package com.dralelix.net.wowsmsgs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dralelix.net.wowsmsgs.R;
import com.dralelix.net.wowsmsgs.models.firebase.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ItemAdapter extends RecyclerView.Adapter<CatViewHolder> {
    private List<Item> items = new ArrayList<>();

    private CatViewHolder lastHolder;

    public ItemAdapter(Context context, List<Item> items) {
        // The caller's list is kept by reference, so changes the caller makes outside addItem are
        // not seen by the adapter until a notify call.
        this.items = items;
    }

    public void addItem(Item i,int pos) {
        // Insert first, then notify with the same position; notifying before the list changes
        // would make RecyclerView read a stale size.
        this.items.add(pos,i);
        this.notifyItemInserted(pos);
    }

    @Override
    public void onBindViewHolder(CatViewHolder holder, int position) {
        Random rand = new Random();
        holder.bindItem(items.get(position));
        // n is in 0..9, so values 0–4 choose BounceInLeft and 5–9 choose BounceInRight, which
        // makes each direction roughly equally likely.
        int n = rand.nextInt(10);
       // Any failure to find or animate the image is swallowed, so a missing countImage never
       // stops a row from binding.
       try {
           View catImage = holder.itemView.findViewById(R.id.countImage);
           YoYo.with((n<5)?Techniques.BounceInLeft:Techniques.BounceInRight)
                   .playOn(catImage);
       }catch (Exception e){
       }
    }

    @Override
    public CatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_cat_row,parent,false);
        CatViewHolder ret = new CatViewHolder(rootView);
        lastHolder=ret;
        return ret;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }


}
