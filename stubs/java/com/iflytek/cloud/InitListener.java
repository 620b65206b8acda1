// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud; not served by any registry).
package com.iflytek.cloud;

/**
 * Told once the speech engine is ready (code 0) or could not be started (any other code).
 */
public interface InitListener {

    void onInit(int code);
}
