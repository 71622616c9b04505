/*
 * Small wrappers that fetch drawables with ContextCompat and set view backgrounds, plus one that
 * tints the toast frame resource.
 */
package com.dralelix.net.wowsmsgs.utilities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dralelix.net.wowsmsgs.R;

/**
 * Drawable helpers for the styled toasts.
 */
public class DrawableUtils {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * The toast frame, tinted with the given colour. The drawable is mutated so the tint does not
     * reach other users of the same resource.
     */
    public static Drawable getTintedFrame(Context context, int tintColor) {
        Drawable frame = getDrawable(context, R.drawable.toast_frame).mutate();
        // SRC_IN keeps the frame's shape and alpha but replaces every visible pixel with
        // tintColor, so the frame becomes a flat silhouette in that colour.
        frame.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        return frame;
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
