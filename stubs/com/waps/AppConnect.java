/* Stand-in for the waps points-wall SDK, which no registry serves. It keeps one balance for the
 * application, starting at 0 (unpaid); only awardPoints raises it. Walls and pushes are logged. */
package com.waps;

import android.content.Context;
import android.util.Log;

public class AppConnect {
    private static final String TAG = "waps";
    private static AppConnect instance;

    private final Context application;
    private int points;

    private AppConnect(Context application) {
        this.application = application;
    }

    /** One instance for the application. */
    public static AppConnect getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new AppConnect(application);
            Log.i(TAG, "connect");
        }
        return instance;
    }

    public void setPushIcon(int icon) {
        Log.i(TAG, "setPushIcon " + icon);
    }

    public void setPushAudio(boolean audio) {
        Log.i(TAG, "setPushAudio " + audio);
    }

    public void getPushAd() {
        Log.i(TAG, "getPushAd");
    }

    public void getPoints(UpdatePointsNotifier notifier) {
        Log.i(TAG, "getPoints " + points);
        notifier.getUpdatePoints("points", points);
    }

    public void awardPoints(int n, UpdatePointsNotifier notifier) {
        points += n;
        Log.i(TAG, "awardPoints " + n);
        notifier.getUpdatePoints("points", points);
    }

    public void spendPoints(int n, UpdatePointsNotifier notifier) {
        if (points < n) {
            Log.i(TAG, "spendPoints " + n + " refused");
            notifier.getUpdatePointsFailed("not enough points");
            return;
        }
        points -= n;
        Log.i(TAG, "spendPoints " + n);
        notifier.getUpdatePoints("points", points);
    }

    public void showOffers(Context context) {
        Log.i(TAG, "showOffers");
    }

    public void showMore(Context context) {
        Log.i(TAG, "showMore");
    }

    public void finalize() {
        Log.i(TAG, "finalize");
    }
}
