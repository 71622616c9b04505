/*
 * When the decorate button is tapped, this listener opens a style-picker dialog. It rebuilds the
 * holder's SortOptionMap from resources and shows the map's option keys through a
 * NumberedListAdapter. It then passes the same key list to DecorateDialogClickListener, which maps
 * the tapped row back to a style id.
 */
package com.dralelix.net.wowsmsgs.adapters;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dralelix.net.wowsmsgs.R;
import com.dralelix.net.wowsmsgs.interfaces.ItemChangeListener;

import java.util.List;

class DecorateClickListener implements View.OnClickListener {
    final ItemViewHolder holder;
    final ItemChangeListener changeListener;
    DecorateClickListener(ItemViewHolder holder, ItemChangeListener changeListener) {
        this.holder = holder;
        this.changeListener = changeListener;
    }
    @Override
    public void onClick(View v) {

        // The map is stored on the holder because DecorateDialogClickListener later reads
        // holder.styleSource to turn the chosen key into its value.
        holder.styleSource = new SortOptionMap(holder.context.getResources());
        List<String> options = holder.styleSource.getOptionKeys();

        NumberedListAdapter styleDialogListAdapter = new NumberedListAdapter(holder.context, options, holder.styleSource);

        AlertDialog.Builder aDialog = new AlertDialog.Builder(holder.context, R.style.MyDialogTheme);
        aDialog.setTitle("Select ...");
        aDialog.setAdapter(styleDialogListAdapter, new DecorateDialogClickListener(this, options));
        aDialog.show();
    }

}
