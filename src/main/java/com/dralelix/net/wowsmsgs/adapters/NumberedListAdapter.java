/*
 * Shows a list of strings in the platform's one-line list row. Each string is passed with its
 * 1-based position to MsgUtils.applyTextStyle, so the rows can be numbered. Rows are recycled
 * through a ViewHolder kept in the view tag, so findViewById runs once per inflated row.
 */
package com.dralelix.net.wowsmsgs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralelix.net.wowsmsgs.utilities.MsgUtils;

import java.util.List;

public class NumberedListAdapter extends ArrayAdapter<String> {

    private final LayoutInflater inflater;

    public NumberedListAdapter(
            Context context,
            List<String> items,
            SortOptionMap sortOptionMap) {
        // Resource id 0 is passed because getView inflates each row itself instead of leaving that
        // to ArrayAdapter.
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(
                    android.R.layout.simple_list_item_1,
                    parent,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String value = getItem(position);
        // The position is 0-based, so the first row gets number 1 and the tenth gets 10.
        holder.textView.setText(MsgUtils.applyTextStyle(position + 1, value));

        return convertView;
    }

    private static class ViewHolder {
        TextView textView;

        ViewHolder(View view) {
            textView = view.findViewById(android.R.id.text1);
        }
    }
}
