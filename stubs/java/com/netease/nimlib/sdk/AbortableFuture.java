// Stand-in for the NetEase NIM SDK's AbortableFuture (not served by any registry).
package com.netease.nimlib.sdk;

/** An InvocationFuture whose answer can be dropped before it is delivered. */
public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
