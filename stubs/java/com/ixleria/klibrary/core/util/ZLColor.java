// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.core.util;

/**
 * An RGB colour (no alpha).
 */
public final class ZLColor {
    public final short Red;
    public final short Green;
    public final short Blue;

    public ZLColor(int red, int green, int blue) {
        Red = (short) (red & 0xFF);
        Green = (short) (green & 0xFF);
        Blue = (short) (blue & 0xFF);
    }

    public ZLColor(int rgb) {
        this((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
    }

    public int intValue() {
        return (Red << 16) + (Green << 8) + Blue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ZLColor && ((ZLColor) o).intValue() == intValue();
    }

    @Override
    public int hashCode() {
        return intValue();
    }

    @Override
    public String toString() {
        return String.format("#%06X", intValue());
    }
}
