// Stand-in for the Baidu ad conversion SDK; sends nothing, logs each call.
package com.baidu.mobads.action;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stores no privacy status, OAID or referrer setting between calls.
 */
public class BaiduAction {
    public static void setPrivacyStatus(int status) {
        Log.d("BaiduAction", "setPrivacyStatus " + status);
    }

    public static void setOaid(String oaid) {
        Log.d("BaiduAction", "setOaid " + oaid);
    }

    public static void enableMarketReferrer(boolean enable) {
        Log.d("BaiduAction", "enableMarketReferrer " + enable);
    }

    public static void logAction(String type, JSONObject data) {
        Log.d("BaiduAction", "logAction " + type + " " + data);
    }
}
