/*
 * Declares two no-argument callbacks, reclaim and onImmutable, for implementers to supply.
 */
package com.cyviro.honeybee.net.retrofit.request;

public interface IScrollStateListener {
    void  reclaim();
    void  onImmutable();
}
