// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.core.options;

public final class ZLIntegerRangeOption extends ZLOption {
    public final int MinValue;
    public final int MaxValue;

    public ZLIntegerRangeOption(String group, String name, int minValue, int maxValue, int defaultValue) {
        super(group, name, String.valueOf(clamp(defaultValue, minValue, maxValue)));
        MinValue = minValue;
        MaxValue = maxValue;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public int getValue() {
        try {
            return clamp(Integer.parseInt(getConfigValue()), MinValue, MaxValue);
        } catch (NumberFormatException e) {
            return Integer.parseInt(myDefaultStringValue);
        }
    }

    public void setValue(int value) {
        setConfigValue(String.valueOf(clamp(value, MinValue, MaxValue)));
    }
}
