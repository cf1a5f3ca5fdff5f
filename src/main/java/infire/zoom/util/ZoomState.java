package infire.zoom.util;

import java.util.Observable;

/**
 * What part of the photo the view shows: pan x and pan y are the point of the photo at the view's
 * centre (0.5 = centred) and zoom 1 shows the whole photo. Every setter marks the state changed,
 * so the next notifyObservers() redraws the views that observe it.
 */
public class ZoomState extends Observable {
    private float mPanX = 0.5f;
    private float mPanY = 0.5f;
    private float mZoom = 1f;

    public float getPanX() {
        return mPanX;
    }

    public float getPanY() {
        return mPanY;
    }

    public float getZoom() {
        return mZoom;
    }

    public void setPanX(float panX) {
        mPanX = panX;
        setChanged();
    }

    public void setPanY(float panY) {
        mPanY = panY;
        setChanged();
    }

    public void setZoom(float zoom) {
        mZoom = zoom;
        setChanged();
    }

    /** How many times the photo's width fits in the view's width at this zoom (1 = it just fits). */
    public float getZoomX(float aspectQuotient) {
        return Math.min(mZoom, mZoom * aspectQuotient);
    }

    /** How many times the photo's height fits in the view's height at this zoom. */
    public float getZoomY(float aspectQuotient) {
        return Math.min(mZoom, mZoom / aspectQuotient);
    }
}
