package photo.text.editor.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fonts that the editor offers, by name, and their typefaces from the asset fonts.
 */
public class FontProvider {

    private static final String DEFAULT_FONT_NAME = "Sans";
    private static final String[][] FONTS = {
            {"Sans", "droid.ttf"},
            {"Sans Bold", "droid_bold.ttf"},
            {"Condensed Bold", "amfont-Bold.otf"},
            {"Serif", "fonts/serif.ttf"},
            {"Mono", "fonts/mono.ttf"}
    };

    private final AssetManager assets;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public FontProvider(Resources resources) {
        this.assets = resources.getAssets();
    }

    public List<String> getFontNames() {
        List<String> names = new ArrayList<>();
        for (String[] font : FONTS) {
            names.add(font[0]);
        }
        return names;
    }

    /**
     * A name that is not offered, or null, gives the default font.
     */
    public Typeface getTypeface(String fontName) {
        String name = getFontNames().contains(fontName) ? fontName : DEFAULT_FONT_NAME;
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            String asset = FONTS[getFontNames().indexOf(name)][1];
            typeface = Typeface.createFromAsset(assets, asset);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
