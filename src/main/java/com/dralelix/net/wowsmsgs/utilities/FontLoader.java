/*
 * Loads a font through the MsgUtils asset cache and writes it by reflection into a static Typeface
 * field, so later code that reads that field gets the asset font.
 */
package com.dralelix.net.wowsmsgs.utilities;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of the process's default typefaces with a font from the assets.
 */
public class FontLoader {

    /**
     * staticTypefaceFieldName names a static Typeface field, such as "DEFAULT" or "MONOSPACE".
     * Throws when the field or the font does not exist.
     */
    public static void load(Context context, String staticTypefaceFieldName, String fontAssetName) throws Exception {
        Typeface font = MsgUtils.createTypefaceFromAsset(context, fontAssetName);
        Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
        // Without setAccessible, set throws IllegalAccessException on a field that is final or not
        // public.
        field.setAccessible(true);
        field.set(null, font);
    }
}
