/*
 * Drives LockScreenActivity through Robolectric and checks the view's fields, drawn pixels and
 * started intents. Each test writes preferences with commit before open(), since the activity
 * reads them while it is created. Every open() builds a fresh activity with the same sticky
 * battery state and SIM operator from host(). Touches are dispatched to the activity as real
 * events would be, and the animation advances by idling the main looper on which RefreshHandler
 * posts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.TreeSet;

import cn.com.lw.LockScreenActivity;

/**
 * Starts LockScreenActivity as Android does, with the settings written first as the settings
 * screen would, and the host's sticky battery broadcast and SIM operator.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Controller of the latest open(), used to pause, resume or destroy that activity.
     */
    ActivityController<LockScreenActivity> controller;
    LockScreenActivity activity;

    @Before
    public void host() {
        // Sticky, so a receiver registered later still gets this 45-of-50 level at once.
        app.sendStickyBroadcast(battery(45, 50, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46000");
    }

    Intent battery(int level, int scale, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale).putExtra("status", status);
    }

    LockScreenView open() {
        controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
        activity = controller.get();
        // The view set with setContentView is the only child of the content frame.
        return (LockScreenView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    Bitmap draw(LockScreenView view) {
        // Sized by the view's own screen fields rather than by layout.
        Bitmap screen = Bitmap.createBitmap(view.screenWidth, view.screenHeight, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    void touch(int action, float x, float y) {
        // Down time, event time and meta state are 0; only action and position matter here.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void drag(LockScreenView view, float x, float y) {
        // Starting at the center assumes it lies inside clockBounds, so the gesture becomes a
        // drag.
        touch(MotionEvent.ACTION_DOWN, view.centerX, view.centerY);
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    @Test
    public void opensWithDefaultsAndDraws() {
        LockScreenView view = open();
        assertEquals(view.screenWidth, view.background.getWidth());
        assertEquals(view.screenHeight, view.background.getHeight());
        // With no backType set, the test expects a background of screen size with this color at
        // the corner.
        assertEquals(0xff1a2a4a, view.background.getPixel(0, 0));
        assertEquals("[1, 2, 3]", new TreeSet(view.frames.keySet()).toString());
        assertEquals("HH:mm", view.timeFormat.toPattern());
        // Level 45 of scale 50 is 90 percent.
        assertEquals("剩余电量 (90%)", view.batteryText);
        assertEquals("中国移动", view.carrierName);
        // body_01_1, red, at the center; the orbiting frames are still invisible.
        assertEquals(0xffe53935, draw(view).getPixel((int) view.centerX, (int) view.centerY));
    }

    @Test
    public void backgroundFromWallpaperOrPickedImage() throws Exception {
        Bitmap wallpaper = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.BLUE);
        // The stub wallpaper manager keeps this bitmap in a static field, where backType 1 finds
        // it as the background.
        WallpaperManager.getInstance(app).setBitmap(wallpaper);
        prefs.edit().putInt("backType", 1).commit();
        assertEquals(Color.BLUE, open().background.getPixel(5, 5));

        File file = new File(app.getCacheDir(), "picked.png");
        Bitmap picked = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // backType 2 reads the image at imageUri; a 100 by 50 image is scaled to the screen
        // height, so its width becomes twice that height.
        prefs.edit().putInt("backType", 2).putString("imageUri", Uri.fromFile(file).toString()).commit();
        LockScreenView view = open();
        assertEquals(view.screenHeight, view.background.getHeight());
        assertEquals(view.screenHeight * 2, view.background.getWidth());
        assertEquals(Color.GREEN, view.background.getPixel(0, 0));

        // The picked image is gone: the wallpaper is shown instead.
        file.delete();
        view = open();
        assertEquals(Color.BLUE, view.background.getPixel(5, 5));
        // Drawing with the fallback background must not throw.
        draw(view);
    }

    @Test
    public void timeAndTextFollowSettings() {
        // Only the asserted mappings are shown: format 1 gives the 12-hour pattern, ttf 0 the
        // serif face, shadow false a radius of 0.
        prefs.edit().putString("datetimeFormat", "1").putInt("paint_color", Color.RED).putBoolean("shadow", false).putString("ttf", "0").commit();
        LockScreenView view = open();
        assertEquals("hh:mm", view.timeFormat.toPattern());
        assertEquals("MM月dd日 E a", view.dateFormat.toPattern());
        assertEquals(Color.RED, view.timePaint.getColor());
        assertEquals(Typeface.SERIF, view.timePaint.getTypeface());
        assertEquals(0, view.timePaint.getShadowLayerRadius(), 0);
    }

    @Test
    public void batteryLineFollowsBroadcastsUntilTheLockScreenEnds() {
        LockScreenView view = open();
        // Cleared first, so wasInvalidated proves that the broadcast itself redrew the view.
        shadowOf(view).clearWasInvalidated();
        app.sendBroadcast(battery(50, 100, BatteryManager.BATTERY_STATUS_CHARGING));
        // Broadcasts are delivered on the main looper, so it must idle before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在充电 (50%)", view.batteryText);
        assertTrue(shadowOf(view).wasInvalidated());
        app.sendBroadcast(battery(100, 100, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        // A full level shows the full text even while the status still says charging.
        assertEquals("已充满 (100%)", view.batteryText);
        app.sendBroadcast(battery(100, 100, BatteryManager.BATTERY_STATUS_FULL));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已充满 (100%)", view.batteryText);

        // Destroying unregisters the receiver, so this 20 percent broadcast must leave the text as
        // it was.
        controller.pause().stop().destroy();
        app.sendBroadcast(battery(20, 100, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已充满 (100%)", view.batteryText);
    }

    @Test
    public void carrierNameFromSimOperator() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46001");
        assertEquals("中国联通", open().carrierName);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("31026");
        // An operator the view does not map gives an empty carrier name.
        assertEquals("", open().carrierName);
    }

    @Test
    public void bitmapNumPicksItsBodyFromTheScaledSheet() {
        prefs.edit().putInt("bitmapNum", 2).commit();
        LockScreenView view = open();
        assertEquals("[1, 2, 3]", new TreeSet(view.frames.keySet()).toString());
        Bitmap first = (Bitmap) view.frames.get(1);
        // Frames are 48 wide and their scaled copies 36, a ratio of 0.75.
        assertEquals(48, first.getWidth());
        assertEquals(0xff1e88e5, first.getPixel(24, 24));
        assertEquals(36, ((Bitmap) view.scaledFrames.get(1)).getWidth());
    }

    @Test
    public void animationAdvancesOverTimeAndHoldsWhilePaused() {
        LockScreenView view = open();
        // One second is 20 ticks of 50 ms: frameIndex and frameOffset reach the speeds 6 and 5,
        // and alpha reaches 20 times 15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(6, view.frameIndex);
        assertEquals(5, view.frameOffset);
        assertEquals(300, view.alpha);
        controller.pause();
        // Paused ticks are not counted, so the index holds at 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(6, view.frameIndex);
        controller.resume();
        // Five more seconds exceed the 41 ticks alpha needs to reach its cap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(360 + 255, view.alpha);
    }

    @Test
    public void closedCurveLocus() {
        prefs.edit().putString("locus", "1").commit();
        LockScreenView view = open();
        float[] first = (float[]) view.orbitPoints.get(0), last = (float[]) view.orbitPoints.get(view.orbitPoints.size() - 1);
        // The closed curve starts at x scaleByWidth(240) and ends within 3 pixels of its start,
        // with one angle per point.
        assertEquals(view.scaleByWidth(240), first[0], 0.01);
        assertEquals(first[0], last[0], 3);
        assertEquals(first[1], last[1], 3);
        assertEquals(view.orbitPoints.size(), view.orbitAngles.size());
        // Idling until the orbiting frames are opaque and then drawing checks that the curve draws
        // without error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        draw(view);
    }

    @Test
    public void draggingOutUnlocksAndLettingGoInsidePutsTheFrameBack() {
        LockScreenView view = open();
        // 0,0 lies outside the clock frame, so no drag starts and the release changes nothing.
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        touch(MotionEvent.ACTION_MOVE, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
        assertEquals(view.centerX, view.drawX, 0);
        assertFalse(activity.isFinishing());

        drag(view, view.centerX + 20, view.centerY + 20);
        assertEquals(view.centerX + 20, view.drawX, 0);
        // Released 20 pixels off center, still inside the shortcut region, the frame snaps back.
        touch(MotionEvent.ACTION_UP, view.centerX + 20, view.centerY + 20);
        assertEquals(view.centerX, view.drawX, 0);
        assertEquals(view.centerY, view.drawY, 0);
        assertFalse(activity.isFinishing());

        drag(view, view.centerX, 10);
        // A point near the top edge lies outside the shortcut region, so the release unlocks.
        touch(MotionEvent.ACTION_UP, view.centerX, 10);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void droppingOnAShortcutOpensItsApp() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // Registers a launcher activity so that getLaunchIntentForPackage finds the saved browser
        // package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, launcher);
        prefs.edit().putBoolean("shortcut", true).putString("packageName1", browser.getPackageName()).commit();
        LockScreenView view = open();
        // Dragging onto the browser icon makes it opaque and leaves the others at 180.
        drag(view, view.browserBounds.centerX(), view.browserBounds.centerY());
        assertEquals(255, view.browserPaint.getAlpha());
        assertEquals(180, view.cameraPaint.getAlpha());
        touch(MotionEvent.ACTION_UP, view.browserBounds.centerX(), view.browserBounds.centerY());
        assertEquals(browser, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());

        // No app set for the phone: the dialer opens.
        view = open();
        drag(view, view.phoneBounds.centerX(), view.phoneBounds.centerY());
        touch(MotionEvent.ACTION_UP, view.phoneBounds.centerX(), view.phoneBounds.centerY());
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
