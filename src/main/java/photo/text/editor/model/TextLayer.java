/*
 * Extends StickerLayer with a text, empty by default, and a TextStyle created with its defaults,
 * so a new layer starts with a style.
 */
package photo.text.editor.model;

/**
 * A text sticker: its text and the style it is drawn in.
 */
public class TextLayer extends StickerLayer {

    private String text = "";
    private TextStyle textStyle = new TextStyle();

    public TextLayer(Boolean editable) {
        super(editable);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
    }
}
