/*
 * Renders a TextLayer's text as a centred StaticLayout, which MotionEntity then scales and
 * positions. updateEntity builds the paint and the layout from the layer's style, and the
 * constructor runs it once. It must be called again after the text or the style changes, because
 * the size and drawing methods read only the cached layout.
 */
package team.uptech.motionviews.widget.entity;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import photo.text.editor.model.TextLayer;
import photo.text.editor.model.TextStyle;
import photo.text.editor.utils.FontProvider;

/**
 * A text on the canvas, laid out in its layer's style and wrapped to the canvas width.
 */
public class TextEntity extends MotionEntity {

    private final FontProvider fontProvider;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * getContentWidth, getContentHeight and drawContent all read this, so it must be built before
     * MotionEntity measures anything.
     */
    private StaticLayout textLayout;

    public TextEntity(TextLayer textLayer, int canvasWidth, int canvasHeight, FontProvider fontProvider, Boolean editable) {
        super(textLayer, canvasWidth, canvasHeight);
        this.fontProvider = fontProvider;
        updateEntity();
    }

    @Override
    public TextLayer getLayer() {
        return (TextLayer) layer;
    }

    /**
     * Lays the text out again after its text or style changed.
     */
    public void updateEntity() {
        TextStyle style = getLayer().getTextStyle();
        textPaint.setColor(style.getColor());
        // The style's size is a fraction of the canvas width: 0.05 on a 1080-pixel canvas gives
        // 54-pixel text.
        textPaint.setTextSize(style.getSize() * canvasWidth);
        textPaint.setTypeface(fontProvider.getTypeface(style.getFontName()));
        // A null text becomes empty, so the layout can still be built.
        String text = getLayer().getText() == null ? "" : getLayer().getText();
        // Wraps at the full canvas width, at least 1. StaticLayout reports that width, so the
        // content width always equals the canvas width, however short the text is.
        textLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, Math.max(1, canvasWidth))
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .build();
    }

    @Override
    protected int getContentWidth() {
        return textLayout.getWidth();
    }

    @Override
    protected int getContentHeight() {
        // Clamped to at least 1 so the bounds are never zero-high.
        return Math.max(1, textLayout.getHeight());
    }

    @Override
    protected void drawContent(Canvas canvas) {
        textLayout.draw(canvas);
    }
}
