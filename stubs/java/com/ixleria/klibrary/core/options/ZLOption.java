// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.core.options;

/**
 * A named value kept in Config, as a string.
 */
public abstract class ZLOption {
    protected final String myGroup;
    protected final String myName;
    protected final String myDefaultStringValue;

    protected ZLOption(String group, String name, String defaultStringValue) {
        myGroup = group;
        myName = name;
        myDefaultStringValue = defaultStringValue;
    }

    protected final String getConfigValue() {
        return Config.Instance().getValue(myGroup, myName, myDefaultStringValue);
    }

    protected final void setConfigValue(String value) {
        if (value == null || value.equals(myDefaultStringValue)) {
            Config.Instance().unsetValue(myGroup, myName);
        } else {
            Config.Instance().setValue(myGroup, myName, value);
        }
    }
}
