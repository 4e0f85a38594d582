// Stand-in for the bytedance (JuLiang) conversion SDK; sends nothing, logs each call. Its init
// answers onInitSuccess, or onInitFailure while a test sets failInit.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.ads.convert.config.BDConvertConfig;

public class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();

    public static boolean failInit = false;

    public void init(Context context, BDConvertConfig config, Activity activity) {
        Log.d("BDConvert", "init");
        if (failInit) {
            config.getLifecycleCallback().onInitFailure(-1, new IllegalStateException("init failed"));
        } else {
            config.getLifecycleCallback().onInitSuccess();
        }
    }
}
