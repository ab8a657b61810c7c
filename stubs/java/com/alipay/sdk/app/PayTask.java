/*
 * A stand-in for the Alipay SDK's PayTask, not the real library. There is no payment service
 * behind it, so every payment ends unpaid: resultStatus "6001" (cancelled), never "9000".
 * Tests that need a paid answer replace this class with a shadow of their own.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.d("PayTask", "payV2 " + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
