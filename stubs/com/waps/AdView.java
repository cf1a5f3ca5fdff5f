/* Stand-in for the waps SDK's banner, which no registry serves: puts a plain "Ad" view into its
 * layout and logs. */
package com.waps;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView {
    private final Context context;
    private final LinearLayout layout;

    public AdView(Context context, LinearLayout layout) {
        this.context = context;
        this.layout = layout;
    }

    public void DisplayAd(int seconds) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        layout.addView(banner);
        Log.i("waps", "DisplayAd " + seconds);
    }
}
