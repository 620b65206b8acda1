// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.core.options;

import java.util.HashMap;

/**
 * Option store. Values live in memory for the life of the process; there is no service to
 * connect to, so runOnConnect runs its work at once.
 */
public final class Config {
    private static Config ourInstance;

    public static synchronized Config Instance() {
        if (ourInstance == null) {
            ourInstance = new Config();
        }
        return ourInstance;
    }

    private final HashMap<String, String> myValues = new HashMap<String, String>();

    private Config() {
    }

    public void runOnConnect(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    public synchronized String getValue(String group, String name, String defaultValue) {
        final String value = myValues.get(group + ":" + name);
        return value != null ? value : defaultValue;
    }

    public synchronized void setValue(String group, String name, String value) {
        myValues.put(group + ":" + name, value);
    }

    public synchronized void unsetValue(String group, String name) {
        myValues.remove(group + ":" + name);
    }
}
