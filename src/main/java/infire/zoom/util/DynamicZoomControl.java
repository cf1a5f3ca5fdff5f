package infire.zoom.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Observable;
import java.util.Observer;

/**
 * Changes a ZoomState: zooms about a point and pans, keeping the photo within its edges. Points
 * and distances are relative to the view's size (0..1).
 */
public class DynamicZoomControl implements Observer {
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 16f;

    private final ZoomState mState = new ZoomState();
    private AspectQuotient mAspectQuotient;

    public ZoomState getZoomState() {
        return mState;
    }

    public void setAspectQuotient(AspectQuotient aspectQuotient) {
        if (mAspectQuotient != null) {
            mAspectQuotient.deleteObserver(this);
        }
        mAspectQuotient = aspectQuotient;
        mAspectQuotient.addObserver(this);
    }

    /** Multiplies the zoom by f, keeping the photo's point under (x, y) where it is. */
    public void zoom(float f, float x, float y) {
        float aspectQuotient = mAspectQuotient.get();
        float prevZoomX = mState.getZoomX(aspectQuotient);
        float prevZoomY = mState.getZoomY(aspectQuotient);
        mState.setZoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mState.getZoom() * f)));
        float newZoomX = mState.getZoomX(aspectQuotient);
        float newZoomY = mState.getZoomY(aspectQuotient);
        mState.setPanX(mState.getPanX() + (x - 0.5f) * (1f / prevZoomX - 1f / newZoomX));
        mState.setPanY(mState.getPanY() + (y - 0.5f) * (1f / prevZoomY - 1f / newZoomY));
        limitPan();
        mState.notifyObservers();
    }

    /** Moves the visible part by (dx, dy) view widths and heights. */
    public void pan(float dx, float dy) {
        float aspectQuotient = mAspectQuotient.get();
        mState.setPanX(mState.getPanX() + dx / mState.getZoomX(aspectQuotient));
        mState.setPanY(mState.getPanY() + dy / mState.getZoomY(aspectQuotient));
        limitPan();
        mState.notifyObservers();
    }

    /** A photo larger than the view keeps its edges at the view's; a smaller one stays centred. */
    private void limitPan() {
        float aspectQuotient = mAspectQuotient.get();
        mState.setPanX(limit(mState.getPanX(), mState.getZoomX(aspectQuotient)));
        mState.setPanY(limit(mState.getPanY(), mState.getZoomY(aspectQuotient)));
    }

    private static float limit(float pan, float zoom) {
        float half = 0.5f / zoom;
        if (half >= 0.5f) {
            return 0.5f;
        }
        return Math.max(half, Math.min(1f - half, pan));
    }

    public void update(Observable observable, Object data) {
        limitPan();
        mState.notifyObservers();
    }

    /** The application's meta-data value under key, as the manifest gives it. */
    public static String getString(Context context, String key) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
