/*
 * Applies the style picked in the decorate dialog to the holder's item. It resolves the tapped row
 * to a numeric style id through holder.styleSource. It then rewrites the item's message from its
 * saved original and reports the change to the ItemChangeListener, if one is set.
 */
package com.dralelix.net.wowsmsgs.adapters;

import android.content.DialogInterface;

import com.dralelix.net.wowsmsgs.utilities.MsgUtils;

import java.util.List;

class DecorateDialogClickListener implements DialogInterface.OnClickListener {
    final DecorateClickListener decorateClickListener;
    final List options;

    DecorateDialogClickListener(DecorateClickListener decorateClickListener, List options) {
        this.decorateClickListener = decorateClickListener;
        this.options = options;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (decorateClickListener.holder.item != null) {
            // The first time an item is decorated, its message is still blank in message_orginal,
            // so the current text is saved there; every later style starts from that saved text.
            if (decorateClickListener.holder.item.getMessage_orginal().equalsIgnoreCase(""))
                decorateClickListener.holder.item.setMessage_orginal(decorateClickListener.holder.item.getMessage());

            // The row index selects a key from the same list the dialog showed, and that key's
            // value must parse as an integer.
            int id = Integer.valueOf(decorateClickListener.holder.styleSource.getOptionValue((String) options.get(which)));
            // Style 12 restores the original text
            if (id != 12) {
                // Resetting to the original before styling keeps styles from stacking: picking
                // style 3 and then style 5 gives style 5 of the original text, not style 5 applied
                // over style 3.
                decorateClickListener.holder.item.setMessage(decorateClickListener.holder.item.getMessage_orginal());
                decorateClickListener.holder.item.setMessage(MsgUtils.applyTextStyle(id, decorateClickListener.holder.item.getMessage()));
            } else {
                decorateClickListener.holder.item.setMessage(decorateClickListener.holder.item.getMessage_orginal());

            }

            if (decorateClickListener.changeListener != null) {
                // The final argument 1 is passed unchanged to the listener, together with the
                // holder's current adapter position.
                decorateClickListener.changeListener.onItemChanged(decorateClickListener.holder.item, decorateClickListener.holder.getAdapterPosition(), 1);
            }

        }
    }
}
