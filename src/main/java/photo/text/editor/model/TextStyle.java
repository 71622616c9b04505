/*
 * Holds a text sticker's colour, size and optional font name. Every size change goes through
 * setSize, so the clamp applies to increases and decreases alike.
 */
package photo.text.editor.model;

import android.graphics.Color;

/**
 * The colour, font and size of a text sticker. The size is a share of the canvas width, kept
 * between MIN_SIZE and MAX_SIZE.
 */
public class TextStyle {

    public static final float MIN_SIZE = 0.01f;
    public static final float MAX_SIZE = 0.3f;

    private int color = Color.BLACK;
    private float size = 0.07f;
    /**
     * Null by default; FontProvider.getTypeface maps null to its first font.
     */
    private String fontName;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        // For example, 0.5 becomes 0.3, and 0.28 increased by 0.05 also ends at 0.3.
        this.size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, size));
    }

    public void increaseSize(float diff) {
        setSize(size + diff);
    }

    public void decreaseSize(float diff) {
        setSize(size - diff);
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }
}
