// Stand-in for the Gravity analytics SDK's configuration; sends nothing.
package cn.gravity.android;

import android.content.Context;
import android.util.Log;

/**
 * Stores nothing: each getInstance call gives a new object.
 */
public class GEConfig {
    public enum ModeEnum { DEBUG, NORMAL }

    public static GEConfig getInstance(Context context, String accessToken) {
        Log.d("GEConfig", "getInstance accessToken=" + accessToken);
        return new GEConfig();
    }

    public void setMode(ModeEnum mode) {
        Log.d("GEConfig", "setMode " + mode);
    }
}
