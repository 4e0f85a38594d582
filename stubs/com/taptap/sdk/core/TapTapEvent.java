// Stand-in for the TapTap SDK's event reporter; sends nothing, logs each call.
package com.taptap.sdk.core;

import android.util.Log;

public class TapTapEvent {
    public static void logPurchasedEvent(TapTapPurchasedEvent event) {
        Log.d("TapTapEvent", "logPurchasedEvent order=" + event.orderId + " product=" + event.productId
                + " amount=" + event.amount + " " + event.currency + " method=" + event.payMethod
                + " properties=" + event.properties);
    }
}
