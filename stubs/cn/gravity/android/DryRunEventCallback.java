// Stand-in for the Gravity analytics SDK's dry-run callback.
package cn.gravity.android;

import org.json.JSONObject;

public interface DryRunEventCallback {
    void onFailed(String traceId);

    void onEmpty(GravityEngineSDK.GEDryRunEventEmptyType emptyType);

    void onTrackPay(String mediaName, int payAmount, String traceId, JSONObject data);

    void onTrackKeyActive(String mediaName, String traceId, JSONObject data);
}
