/* Stand-in for the MobclickAgent analytics SDK, which no registry serves: it logs what it is
 * told, and has no online parameters since nothing is fetched. */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void updateOnlineConfig(Context context) {
        Log.i(TAG, "updateOnlineConfig");
    }

    /** An online parameter: "" while none was fetched. */
    public static String getConfigParams(Context context, String key) {
        Log.i(TAG, "getConfigParams " + key);
        return "";
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public static void onEvent(Context context, String event) {
        Log.i(TAG, "onEvent " + event);
    }

    public static void onEvent(Context context, String event, String label) {
        Log.i(TAG, "onEvent " + event + " " + label);
    }
}
