/*
 * Maps any string key to one of twelve palette colours through its hash code, so equal keys get
 * the same colour across calls.
 */
package com.dralelix.net.wowsmsgs.utilities;

import android.graphics.Color;

/**
 * A colour for each category key, taken from a fixed palette by the key's hash, so the same key
 * always gets the same colour.
 */
public enum CategoryColors {
    INSTANCE;

    private final int[] palette = {
            Color.parseColor("#E53935"), Color.parseColor("#D81B60"), Color.parseColor("#8E24AA"),
            Color.parseColor("#5E35B1"), Color.parseColor("#3949AB"), Color.parseColor("#1E88E5"),
            Color.parseColor("#00897B"), Color.parseColor("#43A047"), Color.parseColor("#F4511E"),
            Color.parseColor("#6D4C41"), Color.parseColor("#546E7A"), Color.parseColor("#827717")
    };

    public int getColor(String key) {
        // floorMod keeps the index within 0 to 11 even for negative hashes, so a hash of -5 gives
        // 7; a null key throws on hashCode.
        return palette[Math.floorMod(key.hashCode(), palette.length)];
    }
}
