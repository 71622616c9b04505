/*
 * Holds a fixed table of twelve labels, each mapped to a code string from "1" to "12". It exposes
 * the labels in sorted order and looks up a label's code. Eleven labels are a two-digit number
 * followed by the app name string read from the MsgApplication instance, and the twelfth is
 * "Restore".
 */
package com.dralelix.net.wowsmsgs.adapters;

import android.content.res.Resources;
import android.text.TextUtils;

import com.dralelix.net.wowsmsgs.MsgApplication;
import com.dralelix.net.wowsmsgs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SortOptionMap {

    private final Map<String, String> optionValues;
    private final List<String> sortedOptions;

    public SortOptionMap(Resources resources) {
        optionValues = new HashMap<>();
        optionValues.put("01 " + (MsgApplication.getInstance().getString(R.string.app_name)), "1");
        optionValues.put("02 " + (MsgApplication.getInstance().getString(R.string.app_name)), "2");
        optionValues.put("03 " + (MsgApplication.getInstance().getString(R.string.app_name)), "3");
        optionValues.put("04 " + (MsgApplication.getInstance().getString(R.string.app_name)), "4");
        optionValues.put("05 " + (MsgApplication.getInstance().getString(R.string.app_name)), "5");
        optionValues.put("06 " + (MsgApplication.getInstance().getString(R.string.app_name)), "6");
        optionValues.put("07 " + (MsgApplication.getInstance().getString(R.string.app_name)), "7");
        optionValues.put("08 " + (MsgApplication.getInstance().getString(R.string.app_name)), "8");
        optionValues.put("09 " + (MsgApplication.getInstance().getString(R.string.app_name)), "9");
        optionValues.put("10 " + (MsgApplication.getInstance().getString(R.string.app_name)), "10");
        optionValues.put("11 " + (MsgApplication.getInstance().getString(R.string.app_name)), "11");
        optionValues.put("Restore", "12");

        // A TreeMap sorts keys in natural String order, so the zero-padded prefixes keep "02"
        // before "10". "Restore" sorts after all the digit-prefixed labels because digits come
        // before letters.
        Map<String, String> sortedMap = new TreeMap<>(optionValues);
        sortedOptions = new ArrayList<>(sortedMap.keySet());
    }

    public List<String> getOptionKeys() {
        return sortedOptions;
    }

    public String getOptionValue(String key) {
        // A null or empty key yields "12", the code of "Restore". An unknown non-empty key yields
        // null from the HashMap.
        if (TextUtils.isEmpty(key))
            return "12";
        return optionValues.get(key);
    }

}
