// Stand-in for the host game SDK's bytedance event logger: logs the map.
package com.fenrotec.utils;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TtLoggerUtil {
    public static void log(Context context, Map<String, String> props) {
        Log.d("TtLoggerUtil", "log " + props);
    }
}
