// Stand-in for the Tencent QQ connect IUiListener bundled in the Umeng social SDK (not served by any registry).
package com.umeng.qq.tencent;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
