/* Stand-in for the Airpush push-ad SDK, which no registry serves: it only logs its start. */
package com.airpush.android;

import android.content.Context;
import android.util.Log;

public class Airpush {
    public Airpush(Context context, String appId, String apiKey) {
        Log.i("Airpush", "start " + appId);
    }
}
