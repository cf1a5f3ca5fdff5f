/*
 * Drives Main through Robolectric's ActivityController with the external card mounted. Results are
 * read through views, toasts, dialogs, started intents, logs and private fields. The start, click,
 * drag and menu helpers wrap an action and then idle the main looper; start, click and drag also
 * wait until the progress bar is gone, which marks a photo as shown. Photos past 50 come from the
 * card or a download, so tests copy the bundled PNG onto the card first. The China tests switch
 * the locale and the device ID to reach the points wall and its banners.
 */
package infire.korean.girls.sexy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.mt.airad.AirAD;
import com.waps.AppConnect;

import infire.zoom.util.DynamicZoomControl;
import infire.zoom.util.ZoomState;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of shared/jobs.md through Main as the app joins it. 60 photos: 50 bundled, 10 listed. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The data string expected of the intents started by the rate menu and by clicking the status
     * text.
     */
    private static final String MARKET_SEARCH = "market://search?q=pub:sample-studio";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Saved so that restoreLocale can undo the Locale.setDefault made by the China tests.
     */
    private final Locale locale = Locale.getDefault();
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void mountCard() {
        // Main reads and writes photos in its folder on the card, so each test starts with the
        // card mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * The device ID goes to the shadow TelephonyManager, which Main reads together with the
     * locale.
     */
    private void china(String deviceId) {
        Locale.setDefault(Locale.CHINA);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
    }

    private SharedPreferences prefs() {
        // Same name as the preferences Main uses, with mode 0 (private), so tests can seed
        // ShowPhoto before start.
        return app.getSharedPreferences("korean-girls", 0);
    }

    private void start() throws Exception {
        // setup runs create, start, post-create, resume and visible, so the views are laid out
        // before settle waits.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        settle();
    }

    /** Runs what is due on the main looper. */
    private static void idle() {
        // The photo handler interrupts the main thread, which is this one under Robolectric.
        Thread.interrupted();
        shadowOf(getMainLooper()).idle();
        // Cleared again afterwards, so that an interrupt set while idling cannot make the next
        // Thread.sleep in waitFor throw.
        Thread.interrupted();
    }

    /** Idles until cond holds, for photos loaded on worker threads and the slideshow's timer. */
    private static void waitFor(BooleanSupplier cond, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        idle();
        // Polls every 10 ms. On timeout it returns without failing, and the caller's own assertion
        // reports the problem.
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Until the photo has shown: the handler hides the progress bar. */
    private void settle() throws Exception {
        View bar = main.findViewById(R.id.myProgressBar);
        // Ten seconds leaves time for loading on worker threads; the assertion fails if the bar
        // never hides.
        waitFor(() -> bar.getVisibility() == View.GONE, 10000);
        assertEquals(View.GONE, bar.getVisibility());
    }

    private int shown() {
        // Main's current photo number, which the tests expect to run from 1 to 60.
        return ReflectionHelpers.getField(main, "ShowPhoto");
    }

    private String status() {
        return ((TextView) main.findViewById(R.id.myTextView)).getText().toString();
    }

    private void click(int id) throws Exception {
        main.findViewById(id).performClick();
        settle();
    }

    private void menu(int id) throws Exception {
        // Runs the options-menu item with this id, as choosing it would. The tests below use ids 0
        // to 5 for wallpaper, random, slideshow, save, clear cache and rate.
        main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
        idle();
    }

    private static File card(String name) {
        // A path in Main's folder on the card; card("") is the folder itself.
        return new File(Environment.getExternalStorageDirectory(), "korean-girls/" + name);
    }

    private static void putOnCard(int photo) throws Exception {
        card("").mkdirs();
        // Copies the bundled PNG as photo N so that Main finds it on the card instead of
        // downloading it. Files.copy throws if the file already exists.
        Files.copy(Paths.get("src/main/res/drawable/i1002.png"), card(photo + ".png").toPath());
    }

    private static boolean logged(String tag, String msg) {
        // Matches a whole message logged under a tag, which is how the ad and analytics calls are
        // checked.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    private AlertDialog dialog() {
        // Null when no alert dialog has been shown in this test.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        idle();
    }

    private String startedUri() {
        // Takes the next started intent off the queue, so two calls check two separate starts.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    /** The animation the photo view was last given. */
    private Animation lastAnimation() {
        // The last animation given to the photo view; this throws if there is none.
        List<Animation> animations = shadowOf((View) main.findViewById(R.id.zoomview)).getAnimations();
        return animations.get(animations.size() - 1);
    }

    private ZoomState zoom() {
        // Reads Main's private zoom control to inspect the state that touches change.
        return ReflectionHelpers.<DynamicZoomControl>getField(main, "mZoomControl").getZoomState();
    }

    private void touch(View view, long down, long time, int action, float x, float y) {
        // down is the gesture's start time and time is this event's; LongPressZoomListener
        // compares their difference with the long-press timeout.
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
    }

    private void drag(View view, long hold, float x0, float y0, float x1, float y1) throws Exception {
        long down = SystemClock.uptimeMillis();
        touch(view, down, down, MotionEvent.ACTION_DOWN, x0, y0);
        // A single move hold ms after the press. A hold under the long-press timeout swipes or
        // pans; a longer one zooms.
        touch(view, down, down + hold, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, down, down + hold + 10, MotionEvent.ACTION_UP, x1, y1);
        settle();
    }

    @Test
    public void startShowsPhotoOneAndMakesTheFolder() throws Exception {
        start();
        assertEquals("1/60", status());
        assertEquals(View.VISIBLE, main.findViewById(R.id.zoomview).getVisibility());
        assertTrue(lastAnimation() instanceof ScaleAnimation);
        assertTrue(card("").isDirectory());
        assertTrue(card("1.png").isFile());
    }

    @Test
    public void nextAndPreviousWrapAndResetTheZoom() throws Exception {
        // Photo 60 on the card lets previous from photo 1 wrap to 60 without a download.
        putOnCard(60);
        start();
        click(R.id.next);
        assertEquals("2/60", status());
        // Next and previous give animations whose starting X scale differs in sign, 1 against -1.
        assertEquals(1f, ReflectionHelpers.<Float>getField(lastAnimation(), "mFromXValue"), 0f);
        zoom().setZoom(3f);
        click(R.id.previous);
        assertEquals("1/60", status());
        assertEquals(-1f, ReflectionHelpers.<Float>getField(lastAnimation(), "mFromXValue"), 0f);
        // Changing photo resets the zoom of 3 set just before back to 1.
        assertEquals(1f, zoom().getZoom(), 0f);
        click(R.id.previous);
        assertEquals("60/60", status());
        click(R.id.next);
        assertEquals("1/60", status());
    }

    @Test
    public void swipeBrowsesAndLongPressDragZoomsAndPans() throws Exception {
        start();
        View photo = main.findViewById(R.id.zoomview);
        assertTrue(photo.getWidth() > 0 && photo.getHeight() > 0);
        float cx = photo.getWidth() / 2f;
        float cy = photo.getHeight() / 2f;
        // A 200 px swipe to the left with a 50 ms hold is horizontal and wider than a tenth of the
        // view, so NAV shows the next photo.
        drag(photo, 50, cx + 100, cy, cx - 100, cy);
        assertEquals("2/60", status());
        drag(photo, 50, cx - 100, cy, cx + 100, cy);
        assertEquals("1/60", status());

        // The hold passes the timeout before the move, so the drag zooms about the centre.
        // Dragging up 100 px multiplies the zoom by 20 to the power 100/height.
        long hold = ViewConfiguration.getLongPressTimeout() + 100;
        drag(photo, hold, cx, cy, cx, cy - 100);
        float zoomedIn = zoom().getZoom();
        assertTrue(zoomedIn > 1f);
        assertEquals(1, shown());
        // Dragging down 50 px multiplies the zoom by 20 to the power -50/height. On release the
        // mode stays PAN while the zoom is still above 1.
        drag(photo, hold, cx, cy, cx, cy + 50);
        assertTrue(zoom().getZoom() < zoomedIn);

        // A drag far to the right pans the zoomed photo to its left edge, not past it.
        drag(photo, 50, cx, cy, cx + 1000, cy);
        assertEquals(1, shown());
        assertTrue(zoom().getPanX() < 0.5f);
        // At the clamp, pan x equals half the visible width, 0.5 / zoomX. A drag to the right
        // lowers pan x until limit stops it there.
        assertEquals(0.5f / zoom().getZoomX(aspect(photo)), zoom().getPanX(), 1e-4f);
    }

    private static float aspect(View photo) {
        return ((infire.zoom.util.ImageZoomView) photo).getAspectQuotient().get();
    }

    @Test
    public void photoPastFiftyComesFromTheCard() throws Exception {
        putOnCard(51);
        // With ShowPhoto stored as 50, the next start shows photo 51, read from the card copy.
        prefs().edit().putInt("ShowPhoto", 50).commit();
        start();
        assertEquals("51/60", status());
    }

    @Test
    public void failedDownloadShowsPhotoOneAndTheHint() throws Exception {
        // Photo 52 is not on the card, so loading fails and Main falls back to photo 1 with the
        // hint toast, leaving no file behind.
        prefs().edit().putInt("ShowPhoto", 51).commit();
        start();
        assertEquals("1/60", status());
        assertEquals(app.getString(R.string.str_cs_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(card("52.png").exists());
    }

    @Test
    public void wallpaperMenuSetsThePhoto() throws Exception {
        start();
        menu(0);
        assertEquals(app.getString(R.string.str_success_wallpaper), ShadowToast.getTextOfLatestToast());
        assertNotNull(WallpaperShadow.wallpaper);
    }

    @Test
    public void randomMenuShowsOneOfTheFreePhotos() throws Exception {
        // Photos 51 to 59 on the card let any random pick from 1 to 59 load without a download.
        for (int photo = 51; photo < 60; photo++) {
            putOnCard(photo);
        }
        start();
        menu(1);
        settle();
        assertTrue(shown() >= 1 && shown() <= 59);
        assertTrue(logged("MobclickAgent", "onEvent Menu rndgirl"));
    }

    @Test
    public void slideshowAdvancesUntilNextIsPressed() throws Exception {
        start();
        menu(2);
        settle();
        // Starting the slideshow moves to photo 2 at once; the timer should then advance to 3
        // within 5 s.
        assertEquals(2, shown());
        waitFor(() -> shown() == 3, 5000);
        assertEquals(3, shown());
        click(R.id.next);
        assertEquals(4, shown());
        // After next is pressed, photo 4 stays for 4 s, which shows the slideshow stopped.
        waitFor(() -> shown() != 4, 4000);
        assertEquals(4, shown());
        menu(2);
        settle();
        // A second slideshow start moves to photo 5; once the activity is destroyed, the photo
        // must stay at 5.
        controller.pause().stop().destroy();
        waitFor(() -> shown() != 5, 4000);
        assertEquals(5, shown());
    }

    @Test
    public void saveMenuWritesThePhotoToTheCard() throws Exception {
        start();
        click(R.id.next);
        // Photo 2 was shown but not written to the card until the save menu runs.
        assertFalse(card("2.png").exists());
        menu(3);
        assertTrue(card("2.png").isFile());
        assertEquals("Picture saved to korean-girls", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesTheFolderOnlyOnOk() throws Exception {
        start();
        menu(4);
        // The negative button keeps the files. The positive button deletes each file but keeps the
        // folder.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(card("1.png").exists());
        menu(4);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, card("").list().length);
        assertEquals(app.getString(R.string.str_cacheok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateMenuAndMoreAlbumsOpenTheMarketSearch() throws Exception {
        prefs().edit().putInt("ShowPhoto", 3).commit();
        start();
        menu(5);
        assertEquals(MARKET_SEARCH, startedUri());
        // After the rate menu the status text reads the more-albums string, and clicking it starts
        // the same search.
        assertEquals(app.getString(R.string.str_more_album), status());
        main.findViewById(R.id.myTextView).performClick();
        assertEquals(MARKET_SEARCH, startedUri());
    }

    @Test
    public void backAsksAndOkStoresThePhotoForTheNextStart() throws Exception {
        start();
        click(R.id.next);
        click(R.id.next);
        // Back opens a confirm dialog; the negative button keeps the activity running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        // With photo 3 showing, Yes stores 2, and the next start shows 3/60 again.
        assertEquals(2, prefs().getInt("ShowPhoto", 0));
        controller.pause().stop().destroy();
        start();
        assertEquals("3/60", status());
        // The restarted activity's resizeBmp must be a live bitmap, not a recycled one.
        assertFalse(ReflectionHelpers.<Bitmap>getField(main, "resizeBmp").isRecycled());
    }

    @Test
    public void belowEightyPointsOnlyTwentyFivePhotosThenTheWall() throws Exception {
        // With zero points, previous from photo 1 stops at 25, and stepping forward never passes
        // 25 before the offers dialog appears.
        china("860000000000001");
        start();
        assertTrue(logged("waps", "getPoints 0"));
        click(R.id.previous);
        assertEquals(25, shown());
        AlertDialog wall = null;
        for (int i = 0; i < 30 && wall == null; i++) {
            click(R.id.next);
            assertTrue(shown() <= 25);
            wall = dialog();
        }
        assertNotNull(wall);
        assertEquals(app.getString(R.string.str_noad), shadowOf(wall).getTitle().toString());
        // Accepting the wall opens the offers and awards one point.
        press(wall, DialogInterface.BUTTON_POSITIVE);
        assertTrue(logged("waps", "showOffers"));
        assertTrue(logged("waps", "awardPoints 1"));
    }

    @Test
    public void eightyPointsOpenAllPhotosAndFourHundredRemoveTheAds() throws Exception {
        china("860000000000001");
        putOnCard(60);
        start();
        // 100 points are over 80, so previous reaches photo 60 and the status shows the point
        // count.
        AppConnect.getInstance(main).awardPoints(100, main);
        idle();
        click(R.id.previous);
        assertEquals(60, shown());
        assertEquals("积分:100", status());
        menu(5);
        assertTrue(logged("waps", "showOffers"));

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With points, the negative button on the back dialog opens the app's market details page
        // and awards a point.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("market://details?id=infire.korean.girls.sexy", startedUri());
        assertTrue(logged("waps", "awardPoints 1"));

        assertTrue(prefs().getBoolean("More", true));
        // With the earlier point, 100 + 1 + 299 = 400, which turns More off and hides the banner
        // layer.
        AppConnect.getInstance(main).awardPoints(299, main);
        idle();
        assertFalse(prefs().getBoolean("More", true));
        assertEquals(View.GONE, main.findViewById(R.id.iLayout).getVisibility());
    }

    @Test
    public void zeroDeviceIdAsksForNoPoints() throws Exception {
        china("000000000000000");
        putOnCard(60);
        start();
        // With this device ID no getPoints call is logged, yet previous still reaches photo 60.
        assertTrue(ShadowLog.getLogsForTag("waps").stream().noneMatch(item -> item.msg.startsWith("getPoints")));
        click(R.id.previous);
        assertEquals("60/60", status());
    }

    @Test
    public void chinaShowsAirAdAndWapsBannersAndPushesAtTheTwentyThirdPhoto() throws Exception {
        china("860000000000001");
        start();
        ViewGroup banners = main.findViewById(R.id.iLayout);
        assertEquals(View.VISIBLE, banners.getVisibility());
        // One child in the banner layer, plus an AirAD added as the last child of the bottom bar.
        assertEquals(1, banners.getChildCount());
        assertTrue(logged("waps", "DisplayAd 35"));
        ViewGroup bar = main.findViewById(R.id.myLayout);
        assertTrue(bar.getChildAt(bar.getChildCount() - 1) instanceof AirAD);
        // Twenty nexts reach photo 21 with no push ad logged; four more pass photo 23 and log one.
        for (int i = 0; i < 20; i++) {
            click(R.id.next);
        }
        assertFalse(logged("waps", "getPushAd"));
        for (int i = 0; i < 4; i++) {
            click(R.id.next);
        }
        assertTrue(logged("waps", "getPushAd"));
    }

    @Test
    public void outsideChinaAnEmptyShowadmobShowsTheAdMobBanner() throws Exception {
        // The default locale takes the other path: an AdMob banner, the Airpush start, the
        // analytics resume, and no dialog.
        start();
        ViewGroup banners = main.findViewById(R.id.iLayout);
        assertEquals(View.VISIBLE, banners.getVisibility());
        assertTrue(banners.getChildAt(0) instanceof com.google.ads.AdView);
        assertTrue(logged("AdMob", "loadAd"));
        assertTrue(logged("Airpush", "start YOUR_AIRPUSH_APP_ID"));
        assertTrue(logged("MobclickAgent", "onResume"));
        assertNull(dialog());
    }
}
