/*
 * Supplies MotionEntity with a bitmap's size as the content size and draws the bitmap at the
 * content origin.
 */
package team.uptech.motionviews.widget.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import photo.text.editor.model.StickerLayer;

/**
 * A picture on the canvas.
 */
public class ImageEntity extends MotionEntity {

    /**
     * Bitmap filtering smooths the picture when the canvas scales it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;

    public ImageEntity(StickerLayer layer, Bitmap bitmap, int canvasWidth, int canvasHeight, Boolean editable) {
        super(layer, canvasWidth, canvasHeight);
        this.bitmap = bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected int getContentWidth() {
        return bitmap.getWidth();
    }

    @Override
    protected int getContentHeight() {
        return bitmap.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    public void release() {
        // After recycle the bitmap can no longer be drawn, so the entity is finished.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
