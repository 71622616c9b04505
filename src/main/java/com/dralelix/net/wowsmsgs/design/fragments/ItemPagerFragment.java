/*
 * Shows one Item's message, parsed as HTML, in a TextView for one page of a pager. newInstance
 * stores the item both in the arguments and on the instance. onCreate reads it back from the
 * arguments, onCreateView builds the TextView, and onActivityCreated fills it once the view
 * exists. setItem can replace the item later and updates the text if the view is already there.
 */
package com.dralelix.net.wowsmsgs.design.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralelix.net.wowsmsgs.R;
import com.dralelix.net.wowsmsgs.models.firebase.Item;
import com.dralelix.net.wowsmsgs.utilities.MsgUtils;

public class ItemPagerFragment extends Fragment {

    TextView messageText;
    Item item;
    PagerHost host;
    View rootView;

    public ItemPagerFragment() {
    }

    public static ItemPagerFragment newInstance(Item item, int position) {
        ItemPagerFragment fragment = new ItemPagerFragment();
        Bundle args = new Bundle();
        args.putParcelable("mitem", item);
        fragment.setItem(item);
        args.putInt("pos", position);
        fragment.setArguments(args);

        return fragment;

    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
        // Before onCreateView, messageText is null, so this call throws and is ignored. The text
        // is set later in onActivityCreated.
        try {
            messageText.setText(Html.fromHtml(item.getMessage()));
        } catch (Exception e){}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            messageText.setText(Html.fromHtml(item.getMessage()));
        } catch (Exception e){}

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // host is set only when the attaching context implements PagerHost. Otherwise it stays
        // null.
        if (context instanceof PagerHost) {
            host = (PagerHost) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Reading from the arguments restores the item when the system recreates the fragment with
        // only its Bundle.
        item = getArguments().getParcelable("mitem");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        rootView = inflater.inflate(R.layout.fragment_pager_item, container, false);

        messageText = rootView.findViewById(R.id.msg_text);

        //set typeface

        messageText.setTypeface(MsgUtils.getRegularTypeface(getContext()));

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public interface PagerHost {

    }
}
