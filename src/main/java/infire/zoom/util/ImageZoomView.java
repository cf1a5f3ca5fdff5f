/*
 * A View that draws the section of a Bitmap chosen by a shared ZoomState, and keeps its own
 * AspectQuotient current from its size and the bitmap's. The quotient is recomputed when an image
 * is set and on each layout, but only once the view has a size and a bitmap exists. As an observer
 * of the state, update only invalidates, so onDraw recomputes the source and destination
 * rectangles from pan and zoom on every frame.
 */
package infire.zoom.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/** Draws the part of its photo that its ZoomState selects, and redraws when the state changes. */
public class ImageZoomView extends View implements Observer {
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mRectSrc = new Rect();
    private final Rect mRectDst = new Rect();
    /**
     * Handed out through getAspectQuotient so a zoom control can observe it; this view is the one
     * that writes to it.
     */
    private final AspectQuotient mAspectQuotient = new AspectQuotient();
    private Bitmap mBitmap;
    private ZoomState mState;

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        mBitmap = bitmap;
        updateAspectQuotient();
        invalidate();
    }

    /**
     * The old state is unregistered first, so only the current state's changes trigger redraws.
     */
    public void setZoomState(ZoomState state) {
        if (mState != null) {
            mState.deleteObserver(this);
        }
        mState = state;
        mState.addObserver(this);
        invalidate();
    }

    public AspectQuotient getAspectQuotient() {
        return mAspectQuotient;
    }

    private void updateAspectQuotient() {
        // Before the first layout the width and height are 0, which would make the quotient 0/0;
        // onLayout calls this again once the size is known.
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            mAspectQuotient.updateAspectQuotient(getWidth(), getHeight(), mBitmap.getWidth(),
                    mBitmap.getHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateAspectQuotient();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null && mState != null) {
            computeRects(getWidth(), getHeight());
            canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);
        }
    }

    /** The photo's visible part (source) and where it lands in a view of that size (destination). */
    private void computeRects(int viewWidth, int viewHeight) {
        int bitmapWidth = mBitmap.getWidth();
        int bitmapHeight = mBitmap.getHeight();
        float aspectQuotient = mAspectQuotient.get();
        // View pixels per photo pixel in each direction.
        float scaleX = mState.getZoomX(aspectQuotient) * viewWidth / bitmapWidth;
        float scaleY = mState.getZoomY(aspectQuotient) * viewHeight / bitmapHeight;

        // The source rectangle is centred on the pan point. Example: panX 0.5 on a 120-wide photo
        // in a 480-wide view at zoomX 1 gives scaleX 4, so left = 60 - 480/8 = 0 and right = 0 +
        // 480/4 = 120.
        mRectSrc.left = (int) (mState.getPanX() * bitmapWidth - viewWidth / (scaleX * 2));
        mRectSrc.top = (int) (mState.getPanY() * bitmapHeight - viewHeight / (scaleY * 2));
        mRectSrc.right = (int) (mRectSrc.left + viewWidth / scaleX);
        mRectSrc.bottom = (int) (mRectSrc.top + viewHeight / scaleY);
        mRectDst.set(0, 0, viewWidth, viewHeight);

        // Where the source reaches past the photo's edges, the view shows background there.
        if (mRectSrc.left < 0) {
            // The destination edge moves in by the clipped photo pixels times the scale. For
            // example, a source left of -10 at scaleX 4 starts the drawing 40 view pixels in.
            mRectDst.left += -mRectSrc.left * scaleX;
            mRectSrc.left = 0;
        }
        if (mRectSrc.right > bitmapWidth) {
            mRectDst.right -= (mRectSrc.right - bitmapWidth) * scaleX;
            mRectSrc.right = bitmapWidth;
        }
        if (mRectSrc.top < 0) {
            mRectDst.top += -mRectSrc.top * scaleY;
            mRectSrc.top = 0;
        }
        if (mRectSrc.bottom > bitmapHeight) {
            mRectDst.bottom -= (mRectSrc.bottom - bitmapHeight) * scaleY;
            mRectSrc.bottom = bitmapHeight;
        }
    }

    /**
     * Any change to the observed ZoomState only schedules a redraw; the rectangles are rebuilt in
     * onDraw.
     */
    public void update(Observable observable, Object data) {
        invalidate();
    }
}
