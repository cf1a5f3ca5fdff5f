package infire.korean.girls.sexy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app under Robolectric as Android would (the manifest's launcher activity, SD card
 * mounted) and prints what the screen shows. Not a test: run it with mvn -q test -Dtest=StartApp
 * (add -Dlocale=zh-CN to start it as in China, with the points wall and its banners).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Locale.setDefault(Locale.forLanguageTag(System.getProperty("locale", "en-US")));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.interrupted();
        System.out.println("photo: " + ReflectionHelpers.getField(activity, "ShowPhoto"));
        System.out.println("status text: " + ((TextView) activity.findViewById(R.id.myTextView)).getText());
        View ads = activity.findViewById(R.id.iLayout);
        System.out.println("ad layer shows: " + (ads.getVisibility() == View.VISIBLE) + " ("
                + ((android.view.ViewGroup) ads).getChildCount() + " banner)");
    }
}
