// Stand-in for the host's ad data platform client; sends nothing, logs each call.
package com.fenrotec.adp;

import android.content.Context;
import android.util.Log;

/**
 * One shared instance; init stores nothing, so later calls carry no app id or OAID.
 */
public class ADP {
    private static final ADP instance = new ADP();

    public static ADP getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String oaid) {
        Log.d("ADP", "init appId=" + appId + " oaid=" + oaid);
    }

    public void active(String a, String b, String c) {
        Log.d("ADP", "active " + a + "," + b + "," + c);
    }

    public void pay(String uid, String roleId, String orderId, String productId, String productName,
                    String payId, int amount, String currency) {
        Log.d("ADP", "pay uid=" + uid + " role=" + roleId + " order=" + orderId + " product=" + productId
                + " name=" + productName + " payId=" + payId + " amount=" + amount + " " + currency);
    }
}
