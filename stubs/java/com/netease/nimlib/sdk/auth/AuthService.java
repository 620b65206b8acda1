// Stand-in for the NetEase NIM SDK's AuthService (not served by any registry).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    /** Signs in; the answer is the LoginInfo on success. */
    AbortableFuture<LoginInfo> login(LoginInfo info);
}
