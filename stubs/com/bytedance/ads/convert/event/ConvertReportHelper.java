// Stand-in for the bytedance conversion SDK's event reporter; sends nothing, logs each call.
package com.bytedance.ads.convert.event;

import android.util.Log;

/**
 * Both methods only log; the success flags and amount are never checked.
 */
public class ConvertReportHelper {
    public static void onEventRegister(String method, boolean success) {
        Log.d("ConvertReportHelper", "onEventRegister method=" + method + " success=" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.d("ConvertReportHelper", "onEventPurchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + success + " amount=" + amount);
    }
}
