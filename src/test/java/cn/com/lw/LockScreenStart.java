/*
 * Renders one frame of the lock screen to a PNG for viewing, and asserts nothing. The battery
 * broadcast is sticky and is sent before the activity is built, so the lock screen's battery
 * receiver gets it as soon as it registers. The one-second idle then runs about twenty 50 ms
 * animation ticks before the decor view is drawn into a bitmap of its own size.
 */
package cn.com.lw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the lock screen with the default settings and the host's part only (a sticky battery
 * broadcast and a SIM operator, as a phone has), lets it animate about a second and writes what
 * the screen shows to target/lockscreen.png. Not part of the test run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100)
                .putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        // setup drives create, start and resume, so the view is running and unpaused when the
        // looper idles.
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if target does
        // not exist.
        try (FileOutputStream out = new FileOutputStream("target/lockscreen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/lockscreen.png");
    }
}
