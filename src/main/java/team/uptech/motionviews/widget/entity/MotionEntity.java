/*
 * Keeps an on-canvas item's centre and selection flag, while its zoom lives in the StickerLayer
 * that it shares with the rest of the app. Subclasses supply only the content's unscaled size and
 * its drawing. The draw scale combines a fit-to-canvas factor with the layer's scale. Both
 * getBounds and draw derive from that scale, so pointInside hit-tests exactly the area that is
 * painted. Drags move the centre and pinches multiply the layer scale. Nothing is cached, so every
 * call recomputes from the current content size.
 */
package team.uptech.motionviews.widget.entity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import photo.text.editor.model.StickerLayer;

/**
 * Something drawn on the MotionView: its content fitted to the canvas and zoomed by its layer's
 * scale, centred at a point that moves with drags.
 */
public abstract class MotionEntity {

    protected final StickerLayer layer;
    protected final int canvasWidth;
    protected final int canvasHeight;
    /**
     * Starts at the canvas middle, e.g. (540, 960) on a 1080×1920 canvas. getCenter hands out a
     * copy, so callers cannot move the entity by editing the returned point.
     */
    private final PointF center;
    private boolean selected;

    protected MotionEntity(StickerLayer layer, int canvasWidth, int canvasHeight) {
        this.layer = layer;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.center = new PointF(canvasWidth / 2f, canvasHeight / 2f);
    }

    /**
     * The unscaled size of the content in pixels.
     */
    protected abstract int getContentWidth();

    protected abstract int getContentHeight();

    /**
     * Draws the content into the rectangle (0, 0, content width, content height).
     */
    protected abstract void drawContent(Canvas canvas);

    public StickerLayer getLayer() {
        return layer;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public PointF getCenter() {
        return new PointF(center.x, center.y);
    }

    public void moveCenterTo(PointF point) {
        center.set(point.x, point.y);
    }

    public void moveBy(float dx, float dy) {
        center.offset(dx, dy);
    }

    /**
     * Multiplies rather than sets, so pinches of 2 and then 0.5 return the layer to its earlier
     * scale. No limit is applied here, and a factor of 0 leaves the entity zero-sized.
     */
    public void scaleBy(float factor) {
        layer.setScale(layer.getScale() * factor);
    }

    /**
     * The content's size fits inside the canvas at scale 1.
     */
    private float drawScale() {
        // Math.max(1, …) keeps zero-sized content from dividing by zero. Example: content 540×100
        // on a 1080×1920 canvas gives min(2, 19.2) = 2, so at layer scale 1 the content spans the
        // full width.
        float fit = Math.min(1f * canvasWidth / Math.max(1, getContentWidth()),
                1f * canvasHeight / Math.max(1, getContentHeight()));
        return fit * layer.getScale();
    }

    public RectF getBounds() {
        // Half extents around the centre. With the numbers above, 540·2/2 = 540 pixels on either
        // side of x.
        float halfWidth = getContentWidth() * drawScale() / 2;
        float halfHeight = getContentHeight() * drawScale() / 2;
        return new RectF(center.x - halfWidth, center.y - halfHeight, center.x + halfWidth, center.y + halfHeight);
    }

    public boolean pointInside(PointF point) {
        return getBounds().contains(point.x, point.y);
    }

    /**
     * Draws the content, and the selection frame when selected and a frame paint is given.
     */
    public void draw(Canvas canvas, Paint selectionPaint) {
        RectF bounds = getBounds();
        canvas.save();
        // Translating to the top-left corner before scaling puts drawContent's origin on
        // bounds.left/top, and its content size then maps exactly onto the bounds.
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(drawScale(), drawScale());
        drawContent(canvas);
        canvas.restore();
        // The frame is drawn after restore, in canvas coordinates, so its stroke width is not
        // scaled with the content.
        if (selected && selectionPaint != null) {
            canvas.drawRect(bounds, selectionPaint);
        }
    }

    /**
     * Does nothing here. A subclass can override it to let go of what it holds.
     */
    public void release() {
    }
}
