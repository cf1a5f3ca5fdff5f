/* Stand-in for the AdMob SDK's banner, which no registry serves: a plain "Ad" view that logs. */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Activity activity, AdSize size, String publisherId) {
        super(activity);
        setText("Ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight(size.height);
        Log.i("AdMob", "banner " + publisherId);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "loadAd");
    }

    public void destroy() {
        Log.i("AdMob", "destroy");
    }
}
