/*
 * Holds the ratio of the content's aspect to the view's aspect. Observers are told only when a
 * recomputed value differs from the stored one.
 */
package infire.zoom.util;

import java.util.Observable;

/** The photo's aspect ratio over the view's; observers hear when it changes. */
public class AspectQuotient extends Observable {
    private float mAspectQuotient = 1f;

    public float get() {
        return mAspectQuotient;
    }

    public void updateAspectQuotient(float viewWidth, float viewHeight, float contentWidth,
            float contentHeight) {
        // Example: a 120x240 photo in a 480x480 view gives 0.5 / 1 = 0.5. Below 1 means the photo
        // is narrower than the view.
        float aspectQuotient = (contentWidth / contentHeight) / (viewWidth / viewHeight);
        if (aspectQuotient != mAspectQuotient) {
            mAspectQuotient = aspectQuotient;
            setChanged();
            notifyObservers();
        }
    }
}
