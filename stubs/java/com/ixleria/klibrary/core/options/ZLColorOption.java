// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.core.options;

import com.ixleria.klibrary.core.util.ZLColor;

public final class ZLColorOption extends ZLOption {
    public ZLColorOption(String group, String name, ZLColor defaultValue) {
        super(group, name, String.valueOf(defaultValue.intValue()));
    }

    public ZLColor getValue() {
        try {
            return new ZLColor(Integer.parseInt(getConfigValue()));
        } catch (NumberFormatException e) {
            return new ZLColor(Integer.parseInt(myDefaultStringValue));
        }
    }

    public void setValue(ZLColor value) {
        if (value != null) {
            setConfigValue(String.valueOf(value.intValue()));
        }
    }
}
