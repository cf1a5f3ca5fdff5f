/*
 * Checks, with native graphics so that drawn pixels can be read back, how DynamicZoomControl moves
 * a ZoomState and how ImageZoomView draws from it. The second test shares one state and one aspect
 * quotient between a view and a control.
 */
package infire.zoom.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The zoom rules that swiping and zooming on the photo rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomTest {

    @Test
    public void zoomKeepsThePressedPointAndPanStopsAtTheEdges() {
        DynamicZoomControl control = new DynamicZoomControl();
        control.setAspectQuotient(new AspectQuotient());
        ZoomState state = control.getZoomState();

        control.zoom(2f, 0.75f, 0.5f);
        assertEquals(2f, state.getZoom(), 1e-6f);
        // The photo's point under x = 0.75 was 0.75 and stays there: panX + (0.75 - 0.5) / 2.
        assertEquals(0.625f, state.getPanX(), 1e-6f);
        assertEquals(0.5f, state.getPanY(), 1e-6f);

        // Pans far past both edges. The expected 0.25 and 0.75 lie 0.5 / zoom = 0.25 inside the
        // photo's edges, so each pan coordinate is held at that limit.
        control.pan(-5f, 5f);
        assertEquals(0.25f, state.getPanX(), 1e-6f);
        assertEquals(0.75f, state.getPanY(), 1e-6f);

        // A zoom below 1 is held at 1. With the same clamp, 0.5 / 1 from each edge leaves only the
        // centre, 0.5, for the pan.
        control.zoom(0.1f, 0f, 0f);
        assertEquals(1f, state.getZoom(), 1e-6f);
        assertEquals(0.5f, state.getPanX(), 1e-6f);
        assertEquals(0.5f, state.getPanY(), 1e-6f);
    }

    @Test
    public void viewDrawsThePartThatTheStateSelects() {
        ImageZoomView view = new ImageZoomView(RuntimeEnvironment.getApplication(), null);
        DynamicZoomControl control = new DynamicZoomControl();
        view.setZoomState(control.getZoomState());
        control.setAspectQuotient(view.getAspectQuotient());
        view.layout(0, 0, 200, 100);
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        view.setImage(photo);

        // The square photo fits the wide view's height: the sides stay empty.
        assertEquals(Color.TRANSPARENT, draw(view).getPixel(20, 50));
        assertEquals(Color.RED, draw(view).getPixel(100, 50));

        // At zoom 2 the fitted 100 by 100 photo becomes 200 by 200, as wide as the view, so the
        // once-empty x = 20 turns red.
        control.zoom(2f, 0.5f, 0.5f);
        assertEquals(Color.RED, draw(view).getPixel(20, 50));
    }

    /**
     * Draws into a new bitmap on every call, and its pixels start transparent. A pixel the view
     * leaves undrawn therefore reads as Color.TRANSPARENT, and no earlier drawing carries over.
     */
    private static Bitmap draw(ImageZoomView view) {
        Bitmap screen = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }
}
