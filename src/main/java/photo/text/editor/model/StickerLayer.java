/*
 * Plain state of one sticker: the editable flag, fixed at construction, and a scale factor
 * starting at 1 that setScale replaces without bounds.
 */
package photo.text.editor.model;

/**
 * What a sticker on the editor's canvas holds besides its content: whether it may be edited and
 * its zoom on the size that fits the canvas.
 */
public class StickerLayer {

    private final boolean editable;
    private float scale = 1f;

    public StickerLayer(Boolean editable) {
        // Unboxing a null Boolean here throws NullPointerException.
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
