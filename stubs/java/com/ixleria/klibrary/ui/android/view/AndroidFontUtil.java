// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.ui.android.view;

import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces by family name, created once and cached.
 */
public final class AndroidFontUtil {
    private static final HashMap<String, Typeface> ourTypefaces = new HashMap<String, Typeface>();

    private AndroidFontUtil() {
    }

    public static synchronized Typeface typeface(String family) {
        Typeface typeface = ourTypefaces.get(family);
        if (typeface == null) {
            typeface = Typeface.create(family, Typeface.NORMAL);
            ourTypefaces.put(family, typeface);
        }
        return typeface;
    }

    public static synchronized void clearFontCache() {
        ourTypefaces.clear();
    }
}
