// Stand-in for the ThinkingData (ShuShu) analytics SDK; sends nothing, logs each call.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

import org.json.JSONObject;

public class TDAnalytics {
    /** Made at init; no account id, since nothing logs a user in. */
    private static String distinctId;

    public static void init(Context context, String appId, String serverUrl) {
        distinctId = UUID.randomUUID().toString();
        Log.d("TDAnalytics", "init appId=" + appId + " serverUrl=" + serverUrl);
    }

    public static void enableAutoTrack(int types) {
        Log.d("TDAnalytics", "enableAutoTrack " + types);
    }

    public static String getAccountId() {
        return null;
    }

    public static String getDistinctId() {
        return distinctId;
    }

    public static void track(String eventName, JSONObject properties) {
        Log.d("TDAnalytics", "track " + eventName + " " + properties);
    }
}
