package infire.korean.girls.sexy;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Replaces Robolectric 4.18.1's WallpaperManager shadow, which fails to load on SDK 35 (it names
 * android.app.wallpaper.WallpaperDescription, an SDK 36 class). Registered in
 * robolectric.properties; it keeps the last wallpaper set.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    static Bitmap wallpaper;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = fullImage;
        return 1;
    }

    @Resetter
    public static void reset() {
        wallpaper = null;
    }
}
