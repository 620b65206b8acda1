// Stand-in for the NetEase NIM SDK's InvocationFuture (not served by any registry).
package com.netease.nimlib.sdk;

/** The pending answer of a service call; the callback hears it on the main looper. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
