// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.core.util;

/**
 * Where the engine may keep its temporary and cache files.
 */
public interface SystemInfo {
    String tempDirectory();

    String networkCacheDirectory();
}
