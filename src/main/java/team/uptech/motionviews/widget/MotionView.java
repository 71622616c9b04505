/*
 * Keeps an ordered list of entities, drawn first to last so later ones sit on top, and turns
 * touches into selection, taps, drags and pinches on them. Touch events go to a
 * ScaleGestureDetector first, and to a GestureDetector only while no pinch is in progress.
 * Selection lives in each entity's flag; selectEntity and unselectAllBut keep at most one flag set
 * and report each change to the optional MotionViewCallback. getThumbnailImage renders the same
 * list to a bitmap. release must come last, because it frees the entities' bitmaps.
 */
package team.uptech.motionviews.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import team.uptech.motionviews.widget.entity.MotionEntity;

/**
 * A canvas of entities drawn over the view's background. A tap selects the entity under it, or
 * clears the selection and clicks the view; a double tap reports the entity; a drag moves the
 * selected entity and a pinch resizes it.
 */
public class MotionView extends View {

    private final List<MotionEntity> entities = new ArrayList<>();
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private MotionViewCallback motionViewCallback;

    public interface MotionViewCallback {
        void onEntitySelected(MotionEntity entity);

        void onEntityDoubleTapped(MotionEntity entity);

        void onEntityUnselected(MotionEntity entity);

        void onEntityTapped(MotionEntity entity);
    }

    public MotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectionPaint.setStyle(Paint.Style.STROKE);
        // The frame width is 3 dp in pixels, so 6 px at density 2.
        selectionPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        selectionPaint.setColor(Color.rgb(255, 152, 0));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what makes GestureDetector report the taps, scrolls
                // and double taps that follow.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                MotionEntity entity = findEntityAt(e.getX(), e.getY());
                if (motionViewCallback != null) {
                    // The callback hears every tap, with null for empty space, before the
                    // selection changes.
                    motionViewCallback.onEntityTapped(entity);
                }
                if (entity != null) {
                    selectEntity(entity);
                } else {
                    // Tapping empty space unselects everything and performs the view's click.
                    unselectAllBut(null);
                    invalidate();
                    performClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                MotionEntity entity = findEntityAt(e.getX(), e.getY());
                if (entity != null && motionViewCallback != null) {
                    motionViewCallback.onEntityDoubleTapped(entity);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                MotionEntity selected = getSelectedEntity();
                if (selected != null) {
                    // Scroll distances are the previous position minus the current one, so they
                    // are negated to move the entity with the finger.
                    selected.moveBy(-distanceX, -distanceY);
                    invalidate();
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                MotionEntity selected = getSelectedEntity();
                if (selected != null) {
                    // The factor is relative to the previous scale event, so applying it each time
                    // builds up the whole pinch.
                    selected.scaleBy(detector.getScaleFactor());
                    invalidate();
                }
                return true;
            }
        });
    }

    public void setMotionViewCallback(MotionViewCallback callback) {
        this.motionViewCallback = callback;
    }

    public List<MotionEntity> getEntities() {
        // Returns the live list, not a copy; changes made through it are not redrawn until
        // something invalidates the view.
        return entities;
    }

    public void addEntity(MotionEntity entity) {
        entities.add(entity);
        invalidate();
    }

    /**
     * The last entity whose selected flag is set, or null.
     */
    public MotionEntity getSelectedEntity() {
        // Searches from the end, which is the top in draw order, matching findEntityAt.
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).isSelected()) {
                return entities.get(i);
            }
        }
        return null;
    }

    public void selectEntity(MotionEntity entity) {
        // The others are unselected first, each one reported, before this one is set and reported,
        // so callbacks arrive as unselected and then selected.
        unselectAllBut(entity);
        entity.setSelected(true);
        if (motionViewCallback != null) {
            motionViewCallback.onEntitySelected(entity);
        }
        invalidate();
    }

    /**
     * Passing null unselects every entity.
     */
    private void unselectAllBut(MotionEntity kept) {
        for (MotionEntity entity : entities) {
            if (entity != kept && entity.isSelected()) {
                entity.setSelected(false);
                if (motionViewCallback != null) {
                    motionViewCallback.onEntityUnselected(entity);
                }
            }
        }
    }

    /**
     * The topmost entity under the point, or null.
     */
    private MotionEntity findEntityAt(float x, float y) {
        PointF point = new PointF(x, y);
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).pointInside(point)) {
                return entities.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        // While a pinch is in progress the gesture detector is not fed, so two fingers do not also
        // drag or tap.
        if (!scaleGestureDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always true, so the view keeps receiving the rest of each gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MotionEntity entity : entities) {
            entity.draw(canvas, selectionPaint);
        }
    }

    /**
     * The canvas as it is seen, background and entities, without the selection frame.
     */
    public Bitmap getThumbnailImage() {
        // At least 1 px each way, because createBitmap rejects zero sizes, as happens before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is drawn first, so transparent parts of the background come out white instead of
        // transparent.
        canvas.drawColor(Color.WHITE);
        if (getBackground() != null) {
            getBackground().setBounds(0, 0, getWidth(), getHeight());
            getBackground().draw(canvas);
        }
        for (MotionEntity entity : entities) {
            entity.draw(canvas, null);
        }
        return bitmap;
    }

    /**
     * Frees the bitmaps of the entities, which cannot be drawn afterwards.
     */
    public void release() {
        for (MotionEntity entity : entities) {
            entity.release();
        }
        // Clearing the list keeps onDraw and getThumbnailImage from touching the freed entities.
        entities.clear();
    }
}
