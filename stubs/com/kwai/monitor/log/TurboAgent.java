// Stand-in for the Kuaishou monitor SDK; sends nothing, logs each call with the OAID that it asks
// the config's OAIDProxy for at each report.
package com.kwai.monitor.log;

import android.util.Log;

public class TurboAgent {
    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        Log.d("TurboAgent", "init appId=" + config.appId + " appName=" + config.appName
                + " channel=" + config.appChannel + " debug=" + config.enableDebug);
    }

    private static String oaid() {
        return config == null || config.oaidProxy == null ? null : config.oaidProxy.getOAID();
    }

    public static void onAppActive() {
        Log.d("TurboAgent", "onAppActive oaid=" + oaid());
    }

    public static void onRegister() {
        Log.d("TurboAgent", "onRegister oaid=" + oaid());
    }

    public static void onPay(int amount) {
        Log.d("TurboAgent", "onPay amount=" + amount + " oaid=" + oaid());
    }
}
