/*
 * Adapts FontProvider's names for a list view: each row shows a name and takes its typeface from
 * the provider, which loads each face once.
 */
package photo.text.editor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import photo.text.editor.utils.FontProvider;

/**
 * The list of font names, each shown in its own face.
 */
public class FontAdapter extends ArrayAdapter<String> {

    private final FontProvider fontProvider;
    private final LayoutInflater inflater;

    public FontAdapter(Context context, List<String> fontNames, FontProvider fontProvider) {
        // Resource 0 is passed because getView inflates its own rows and never uses the
        // ArrayAdapter default.
        super(context, 0, fontNames);
        this.fontProvider = fontProvider;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and the cast relies on the root of simple_list_item_1 being a
        // TextView.
        TextView textView = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        String fontName = getItem(position);
        textView.setText(fontName);
        textView.setTypeface(fontProvider.getTypeface(fontName));
        return textView;
    }
}
