// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.core.options;

public final class ZLEnumOption<T extends Enum<T>> extends ZLOption {
    private final Class<T> myEnumClass;
    private final T myDefaultValue;

    public ZLEnumOption(String group, String name, T defaultValue) {
        super(group, name, defaultValue.name());
        myEnumClass = defaultValue.getDeclaringClass();
        myDefaultValue = defaultValue;
    }

    public T getValue() {
        try {
            return Enum.valueOf(myEnumClass, getConfigValue());
        } catch (IllegalArgumentException e) {
            return myDefaultValue;
        }
    }

    public void setValue(T value) {
        if (value != null) {
            setConfigValue(value.name());
        }
    }
}
