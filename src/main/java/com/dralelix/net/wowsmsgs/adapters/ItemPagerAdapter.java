/*
 * Supplies one ItemPagerFragment per Item to a state-saving pager. getItem builds each fragment
 * and records it by position, so getCachedFragment returns the newest one or null.
 */
package com.dralelix.net.wowsmsgs.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dralelix.net.wowsmsgs.design.fragments.ItemPagerFragment;
import com.dralelix.net.wowsmsgs.models.firebase.Item;

import java.util.HashMap;
import java.util.List;

public class ItemPagerAdapter extends FragmentStatePagerAdapter {

    private List<Item> items;
    private HashMap<Integer, ItemPagerFragment> fragments;

    public ItemPagerAdapter(FragmentManager fragmentManager, List<Item> list) {
        super(fragmentManager);
        this.fragments = new HashMap<>();
        this.items = list;

    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Fragment getItem(int position) {

        ItemPagerFragment fragment = ItemPagerFragment.newInstance(this.items.get(position),position);
        // A later rebuild for the same position replaces the earlier map entry.
        this.fragments.put(position,fragment);
        return  fragment;
    }

    public ItemPagerFragment getCachedFragment(int position){
        return this.fragments.get(position);
    }
}
