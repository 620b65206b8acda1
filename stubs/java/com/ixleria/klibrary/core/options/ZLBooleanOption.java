// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.core.options;

public final class ZLBooleanOption extends ZLOption {
    public ZLBooleanOption(String group, String name, boolean defaultValue) {
        super(group, name, String.valueOf(defaultValue));
    }

    public boolean getValue() {
        return Boolean.parseBoolean(getConfigValue());
    }

    public void setValue(boolean value) {
        setConfigValue(String.valueOf(value));
    }
}
