/* Stand-in for the AirAD banner SDK, which no registry serves: a plain "Ad" view that logs. With
 * no ad server it receives no banner, so it calls none of its listener's callbacks. */
package com.mt.airad;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

public class AirAD extends TextView {
    private static final String TAG = "AirAD";

    public interface AdListener {
        void onAdBannerReceive();

        void onAdBannerReceiveFailed();

        void onAdBannerClicked();

        void onMultiAdDismiss();
    }

    public AirAD(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        Log.i(TAG, "banner");
    }

    public static void setGlobalParameter(String appId, boolean testMode) {
        Log.i(TAG, "setGlobalParameter " + appId);
    }

    public void setBackgroundAutoHidden(boolean hidden) {
        Log.i(TAG, "setBackgroundAutoHidden " + hidden);
    }

    public void setAdListener(AdListener listener) {
        Log.i(TAG, "setAdListener");
    }
}
