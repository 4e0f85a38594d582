// Stand-in for the Tencent GDT action SDK's event reporter; sends nothing, logs each call.
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {
    public static void onRegister(String method, boolean success) {
        Log.d("ActionUtils", "onRegister method=" + method + " success=" + success);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int amount, boolean success) {
        Log.d("ActionUtils", "onPurchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " amount=" + amount + " success=" + success);
    }
}
