/*
 * Offers a fixed table of display names mapped to asset font paths. getFontNames lists the names
 * in table order, and getTypeface loads a face on first request and caches it per instance under
 * its display name.
 */
package photo.text.editor.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fonts that the editor offers, by name, and their typefaces from the asset fonts.
 */
public class FontProvider {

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
     * A name that is not offered, or null, gives the first font.
     */
    public Typeface getTypeface(String fontName) {
        String[] font = FONTS[0];
        // Calling equals on the offered name keeps a null fontName from throwing; without a match,
        // font stays at FONTS[0].
        for (String[] offered : FONTS) {
            if (offered[0].equals(fontName)) {
                font = offered;
            }
        }
        // The cache key is the resolved name, so unknown names share the first font's entry
        // instead of each loading again.
        Typeface typeface = typefaces.get(font[0]);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assets, font[1]);
            typefaces.put(font[0], typeface);
        }
        return typeface;
    }
}
