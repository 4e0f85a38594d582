// Stand-in for the host game SDK's configuration: its meta-data comes from the app's meta-data.
package com.fenrotec;

import android.content.Context;

import com.fenrotec.utils.QGSdkUtils;

public class QGConfig {
    public static String getMetaData(Context context, String key) {
        return QGSdkUtils.getMetaData(context, key);
    }
}
