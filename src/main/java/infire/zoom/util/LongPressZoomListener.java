package infire.zoom.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import infire.korean.girls.sexy.Main;

/**
 * Touch on the photo. In NAV a horizontal swipe shows the next (swipe left) or previous (swipe
 * right) photo of the Main handed to setModeType. A long press switches to ZOOM, where dragging
 * up zooms in and dragging down zooms out about the pressed point; after that, dragging the
 * zoomed photo pans it (PAN) until the next long press or the next photo.
 */
public class LongPressZoomListener implements View.OnTouchListener {
    public enum Mode {
        NAV, ZOOM, PAN
    }

    /** Dragging up by the view's whole height multiplies the zoom by this. */
    private static final float ZOOM_PER_HEIGHT = 20f;

    private final int mTouchSlop;
    private final int mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
    private DynamicZoomControl mZoomControl;
    private Main mMain;
    private Mode mMode = Mode.NAV;
    private float mDownX;
    private float mDownY;
    private float mX;
    private float mY;
    private boolean mMoved;

    public LongPressZoomListener(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setZoomControl(DynamicZoomControl control) {
        mZoomControl = control;
    }

    public void setModeType(Main main, Mode mode) {
        mMain = main;
        mMode = mode;
    }

    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mMoved && (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)) {
                    mMoved = true;
                    // Held still for the long press time before this first move: zoom.
                    if (event.getEventTime() - event.getDownTime() >= mLongPressTimeout) {
                        mMode = Mode.ZOOM;
                    }
                }
                if (mMode == Mode.ZOOM) {
                    float f = (float) Math.pow(ZOOM_PER_HEIGHT, (mY - y) / v.getHeight());
                    mZoomControl.zoom(f, mDownX / v.getWidth(), mDownY / v.getHeight());
                } else if (mMode == Mode.PAN) {
                    mZoomControl.pan(-(x - mX) / v.getWidth(), -(y - mY) / v.getHeight());
                }
                break;
            case MotionEvent.ACTION_UP:
                float dx = x - mDownX;
                if (mMode == Mode.NAV && Math.abs(dx) > v.getWidth() / 10f
                        && Math.abs(dx) > Math.abs(y - mDownY)) {
                    mMain.setPause(false);
                    if (dx < 0) {
                        mMain.nextIMG();
                    } else {
                        mMain.previousIMG();
                    }
                } else if (mMode == Mode.ZOOM) {
                    mMode = mZoomControl.getZoomState().getZoom() > 1f ? Mode.PAN : Mode.NAV;
                }
                break;
            default:
                break;
        }
        mX = x;
        mY = y;
        return true;
    }
}
