// Stand-in for the Douban Rexxar web container (not served by any registry).
package com.douban.rexxar.resourceproxy.network;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A native API the page reaches at {@code https://rexxar-container/api<getPath()>} (for example
 * {@code https://rexxar-container/api/geo}). The web view client answers such a request with the
 * response returned by {@link #call(Request)}.
 */
public interface RexxarContainerAPI {

    /**
     * Path after "/api", starting with "/", e.g. "/geo".
     */
    String getPath();

    /**
     * Answers one request made by the page. May run off the main thread.
     */
    Response call(Request request);
}
