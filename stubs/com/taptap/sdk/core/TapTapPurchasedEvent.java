// Stand-in for the TapTap SDK's purchase event.
package com.taptap.sdk.core;

import org.json.JSONObject;

/**
 * A plain holder; the fields are package-private, so TapTapEvent reads them directly.
 */
public class TapTapPurchasedEvent {
    final String orderId;
    final String productId;
    final int amount;
    final String currency;
    final String payMethod;
    final JSONObject properties;

    public TapTapPurchasedEvent(String orderId, String productId, int amount, String currency,
                                String payMethod, JSONObject properties) {
        this.orderId = orderId;
        this.productId = productId;
        this.amount = amount;
        this.currency = currency;
        this.payMethod = payMethod;
        this.properties = properties;
    }
}
