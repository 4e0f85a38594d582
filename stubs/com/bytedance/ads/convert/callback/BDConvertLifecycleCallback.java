// Stand-in for the bytedance conversion SDK's lifecycle callback.
package com.bytedance.ads.convert.callback;

/**
 * The BDConvert stub calls only the two init methods.
 */
public interface BDConvertLifecycleCallback {
    void onInitSuccess();

    void onInitFailure(int errorCode, Throwable throwable);

    void onEventSendSuccess(String eventType, String jsonB64);

    void onEventSendFailure(String eventType, int errorCode, String jsonB64, Throwable throwable);

    void onOtherError(int sdkNo, Throwable e);
}
