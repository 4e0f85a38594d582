// Stand-in for the Gravity analytics SDK; sends nothing, logs each call. It keeps the amount of
// each pay event under a new trace id and answers a dry run from it, for the media that the
// install is attributed to (set by the example or a test only).
package cn.gravity.android;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GravityEngineSDK {
    public enum AutoTrackEventType { APP_INSTALL, APP_END, APP_CRASH, APP_VIEW_SCREEN, APP_CLICK }

    public enum GEDryRunEventEmptyType { NO_ATTRIBUTED_MEDIA }

    /** The media the install is attributed to; null for none. */
    public static String attributedMedia;

    private final Map<String, Integer> payAmounts = new ConcurrentHashMap<>();

    public static GravityEngineSDK setupAndStart(GEConfig config) {
        Log.d("GravityEngineSDK", "setupAndStart");
        return new GravityEngineSDK();
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        Log.d("GravityEngineSDK", "enableAutoTrack " + types);
    }

    public void initialize(String accessToken, String name, String version, String channel,
                           InitializeCallback callback, boolean sync) {
        Log.d("GravityEngineSDK", "initialize accessToken=" + accessToken + " channel=" + channel + " sync=" + sync);
        callback.onSuccess(new JSONObject(), new JSONObject());
    }

    public void bindTAThirdPlatform(String accountId, String distinctId) {
        Log.d("GravityEngineSDK", "bindTAThirdPlatform " + accountId + "," + distinctId);
    }

    public void trackRegisterEvent() {
        Log.d("GravityEngineSDK", "trackRegisterEvent");
    }

    public String trackPayEvent(int amount, String currency, String orderId, String itemName, String payMethod) {
        String traceId = UUID.randomUUID().toString();
        payAmounts.put(traceId, amount);
        Log.d("GravityEngineSDK", "trackPayEvent amount=" + amount + " " + currency + " order=" + orderId
                + " item=" + itemName + " method=" + payMethod + " traceId=" + traceId);
        return traceId;
    }

    public void dryRunEventWithCallback(String traceId, JSONObject data, DryRunEventCallback callback) {
        Log.d("GravityEngineSDK", "dryRunEventWithCallback traceId=" + traceId + " data=" + data);
        Integer amount = payAmounts.get(traceId);
        if (amount == null) {
            callback.onFailed(traceId);
        } else if (attributedMedia == null) {
            callback.onEmpty(GEDryRunEventEmptyType.NO_ATTRIBUTED_MEDIA);
        } else {
            callback.onTrackPay(attributedMedia, amount, traceId, data);
        }
    }
}
