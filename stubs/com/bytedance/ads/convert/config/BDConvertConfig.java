// Stand-in for the bytedance conversion SDK's configuration.
package com.bytedance.ads.convert.config;

import android.util.Log;

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;

public class BDConvertConfig {
    private BDConvertLifecycleCallback lifecycleCallback;

    /**
     * The enable-log, play-session and auto-launch setters keep no value, so nothing reads these
     * settings back, unlike the SDK's config, which applies them at init.
     */
    public void setEnableLog(boolean enable) {
        Log.d("BDConvertConfig", "setEnableLog " + enable);
    }

    public void setLifecycleCallback(BDConvertLifecycleCallback callback) {
        lifecycleCallback = callback;
    }

    public BDConvertLifecycleCallback getLifecycleCallback() {
        return lifecycleCallback;
    }

    public void setPlaySessionEnable(boolean enable) {
        Log.d("BDConvertConfig", "setPlaySessionEnable " + enable);
    }

    public void setAutoSendLaunchEvent(boolean enable) {
        Log.d("BDConvertConfig", "setAutoSendLaunchEvent " + enable);
    }
}
