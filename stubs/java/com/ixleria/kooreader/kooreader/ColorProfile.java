// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.kooreader.kooreader;

import com.ixleria.klibrary.core.options.ZLColorOption;
import com.ixleria.klibrary.core.util.ZLColor;

public class ColorProfile {
    public static final String DAY = "defaultLight";

    public final String Name;
    public final ZLColorOption BackgroundOption;
    public final ZLColorOption RegularTextOption;
    public final ZLColorOption SelectionBackgroundOption;
    public final ZLColorOption HighlightingBackgroundOption;
    public final ZLColorOption UnderlineOption;
    public final ZLColorOption IdeaBackgroundOption;

    ColorProfile(String name) {
        Name = name;
        BackgroundOption = option("Background", 0xF7F1E3);
        RegularTextOption = option("Text", 0x333333);
        SelectionBackgroundOption = option("SelectionBackground", 0x5296F7);
        HighlightingBackgroundOption = option("Highlighting", 0xFFE58F);
        UnderlineOption = option("Underline", 0xE53935);
        IdeaBackgroundOption = option("IdeaBackground", 0xB3E5FC);
    }

    private ZLColorOption option(String name, int rgb) {
        return new ZLColorOption("Colors", Name + ":" + name, new ZLColor(rgb));
    }
}
