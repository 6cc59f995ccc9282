/*
 * Hosts LockScreenView full screen and turns touches into unlock or launch actions. The lifecycle
 * drives the view's running and paused flags, which RefreshHandler reads on each tick. onDestroy
 * also drops the battery receiver and recycles the collected bitmaps. A gesture must start on the
 * clock frame; the release then launches the shortcut under it, unlocks outside the shortcut
 * region or snaps the frame back.
 */
package cn.com.lw;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import unnamed.LockScreenView;

/**
 * The lock screen: shows LockScreenView and handles dragging its center frame to unlock or to
 * open a shortcut.
 */
public class LockScreenActivity extends Activity {

    public Utils utils;
    // Bitmaps the view decodes or scales; recycled when the activity ends.
    public List bitmaps = new ArrayList();
    public ContentResolver contentResolver;
    public int statusBarHeight;
    LockScreenView view;
    boolean dragging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = new Utils(this);
        contentResolver = getContentResolver();
        statusBarHeight = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
        view = new LockScreenView(this, this);
        // RefreshHandler returns without rescheduling once this is false, so onDestroy clearing it
        // ends the animation.
        view.running = true;
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        view.paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, RefreshHandler keeps its 50 ms schedule but counts no ticks, so the
        // animation resumes where it stopped.
        view.paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        view.running = false;
        // After this, battery broadcasts no longer reach the view; the test checks that the
        // battery line then stays as it was.
        unregisterReceiver(LockScreenView.getBatteryReceiver(view));
        // Every entry must be a Bitmap, or the cast throws.
        for (int i = 0; i < bitmaps.size(); i++) {
            ((Bitmap) bitmaps.get(i)).recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX(), y = (int) event.getY();
        // Index order is that of the packageName keys: camera, browser, messages, contacts, phone.
        Rect[] bounds = {view.cameraBounds, view.browserBounds, view.messagesBounds, view.contactsBounds, view.phoneBounds};
        Paint[] paints = {view.cameraPaint, view.browserPaint, view.messagesPaint, view.contactsPaint, view.phonePaint};
        int shortcut = -1;
        // No shortcut is hit while shortcuts are disabled; if bounds overlap, the later index
        // wins.
        for (int i = 0; i < bounds.length; i++) {
            if (view.shortcutsEnabled && bounds[i].contains(x, y))
                shortcut = i;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag only begins on the clock frame; otherwise MOVE and UP are ignored, as a
                // tap at 0,0 in the test shows.
                dragging = view.clockBounds.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging)
                    break;
                view.drawX = x;
                view.drawY = y;
                for (int i = 0; i < paints.length; i++) {
                    // The hovered shortcut becomes opaque and the rest 180 of 255, so moving off
                    // an icon dims it again.
                    paints[i].setAlpha(i == shortcut ? 255 : 180);
                }
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging)
                    break;
                dragging = false;
                if (shortcut >= 0) {
                    startActivity(shortcutIntent(shortcut));
                    finish();
                } else if (!view.shortcutRegion.contains(x, y)) {
                    // Released outside the shortcut region, the screen unlocks by finishing
                    // without launching anything.
                    finish();
                } else {
                    // Released inside the region but off any shortcut: the frame returns to the
                    // center.
                    view.drawX = view.centerX;
                    view.drawY = view.centerY;
                    view.invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * The launch intent of the app set under packageName<i>, or the default app for that role.
     */
    Intent shortcutIntent(int i) {
        // With no package saved, or one without a launcher activity, this is null and the role
        // default below is used.
        Intent intent = getPackageManager().getLaunchIntentForPackage(utils.prefs.getString("packageName" + i, ""));
        if (intent != null)
            return intent;
        switch (i) {
            case 0:
                return new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            case 1:
                return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
            case 2:
                return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
            case 3:
                return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CONTACTS);
            // Index 4, and any other value, opens the dialer.
            default:
                return new Intent(Intent.ACTION_DIAL);
        }
    }
}
