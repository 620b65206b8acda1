// Stand-in for the NetEase NIM SDK's NIMClient service locator (not served by any registry).
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Hands out the IM services. The IM server can not be reached here, so AuthService.login is a
 * plain sign-in: it succeeds with the LoginInfo when account and token are both non-empty and
 * fails with code 302 (wrong account or token) otherwise; the answer reaches the callback on
 * the main looper.
 */
public class NIMClient {

    /** The code a refused login reports. */
    public static final int CODE_LOGIN_REFUSED = 302;

    private static final AuthService AUTH_SERVICE = new LocalAuthService();
    private static volatile LoginInfo loggedIn;

    private NIMClient() {
    }

    /** The service of the given type, or null for a service this stand-in does not have. */
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) {
            return clazz.cast(AUTH_SERVICE);
        }
        return null;
    }

    /** The account signed in by the last successful login, or null. */
    public static LoginInfo getLoginInfo() {
        return loggedIn;
    }

    private static class LocalAuthService implements AuthService {
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            if (info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken())) {
                loggedIn = info;
                return new Answer<>(info, 0);
            }
            return new Answer<>(null, CODE_LOGIN_REFUSED);
        }
    }

    /** A finished call: delivers its result (code 0) or its failure code once a callback is set. */
    private static class Answer<T> implements AbortableFuture<T> {
        private final T result;
        private final int code;
        private volatile boolean aborted;

        Answer(T result, int code) {
            this.result = result;
            this.code = code;
        }

        @Override
        public void setCallback(final RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (aborted) {
                        return;
                    }
                    if (code == 0) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailed(code);
                    }
                }
            });
        }

        @Override
        public boolean abort() {
            aborted = true;
            return true;
        }
    }
}
