// Stand-in for the host game SDK's utilities: the app's meta-data value as text, null when absent.
package com.fenrotec.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class QGSdkUtils {
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
