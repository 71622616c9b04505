/*
 * Draws a count centred on a filled disc as an Android Drawable. The builder writes straight into
 * the same instance, so build returns that instance rather than a copy. The expected order is
 * create, the builder setters, build, then prepare, because prepare copies the size and typeface
 * into the text paint once; calling setSize or setTypeface after it leaves the text as it was.
 * setCount then changes the label and disc colour and asks for a redraw, and draw places both
 * inside the current bounds.
 */
package com.dralelix.net.wowsmsgs.ui.badge;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A round badge that shows a count in white on a disc of the category's colour.
 */
public class CountBadge extends Drawable {

    private int sizeDp = 40;
    private Typeface typeface = Typeface.DEFAULT_BOLD;
    /**
     * Where the disc sits across the bounds: 0 at the start, 1 in the middle, 2 at the end.
     */
    private int position = 1;
    private String count = "";
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static CountBadge create() {
        return new CountBadge();
    }

    public CountBadgeBuilder builder() {
        return new CountBadgeBuilder(this);
    }

    /**
     * Applies the size and typeface to the paints.
     */
    public CountBadge prepare() {
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text is four tenths of the badge height: 40 dp at density 2 is 80 px, which gives 32 px
        // text.
        textPaint.setTextSize(getIntrinsicHeight() * 0.4f);
        return this;
    }

    public CountBadge setCount(String count, int color) {
        this.count = count == null ? "" : count;
        discPaint.setColor(color);
        invalidateSelf();
        return this;
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(sizeDp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The disc fits the shorter side, and position shifts its centre along the spare width.
        // For example, bounds of 200 by 80 give radius 40 and cx = left + 40 + position * 60, so
        // left + 100 in the middle.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float cx = bounds.left + radius + position * (bounds.width() - 2 * radius) / 2f;
        float cy = bounds.exactCenterY();
        canvas.drawCircle(cx, cy, radius, discPaint);
        // Lifting the baseline by half of ascent plus descent, where ascent is negative, centres
        // the glyphs on cy rather than sitting them on it.
        canvas.drawText(count, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        discPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        discPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class CountBadgeBuilder {
        private final CountBadge badge;

        CountBadgeBuilder(CountBadge badge) {
            this.badge = badge;
        }

        /**
         * The side of the badge in dp.
         */
        public CountBadgeBuilder setSize(int sizeDp) {
            badge.sizeDp = sizeDp;
            return this;
        }

        /**
         * Clears the count and the colour shown.
         */
        public CountBadgeBuilder reset() {
            badge.setCount("", Color.TRANSPARENT);
            return this;
        }

        public CountBadgeBuilder setTypeface(Typeface typeface) {
            badge.typeface = typeface;
            return this;
        }

        public CountBadgeBuilder setPosition(int position) {
            badge.position = position;
            return this;
        }

        public CountBadge build() {
            return badge;
        }
    }
}
