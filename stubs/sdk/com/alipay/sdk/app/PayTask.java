// Stand-in for the Alipay SDK (billing, not to be had here): every payment answers cancelled
// (resultStatus 6001) unless a test's own call to setResultStatus chooses another answer.
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";
    /** The last order string handed to payV2, for a test to read. */
    public static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * Alipay's payV2 runs a payment; this only records orderInfo and returns resultStatus.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        return result;
    }
}
