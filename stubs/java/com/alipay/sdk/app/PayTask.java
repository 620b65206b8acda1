// Stand-in for the Alipay payment SDK's PayTask (not served by any registry).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay checkout. No payment can be made here, so every order comes back unpaid, as when the
 * user cancels in the Alipay screen: resultStatus "6001", memo "用户取消", result "".
 */
public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Pays the signed order string; answers the result map (call it off the main thread). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
