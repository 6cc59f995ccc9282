/*
 * Wraps the activity for the small services the lock screen needs: its default shared preferences,
 * resource ids by name, short toasts, window visibility and bitmap scaling.
 */
package cn.com.lw;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * Settings, resource look-ups, toasts and bitmap scaling for the lock screen.
 */
public class Utils {

    final LockScreenActivity activity;
    public SharedPreferences prefs;

    Utils(LockScreenActivity lockScreenActivity) {
        activity = lockScreenActivity;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Looks up a resource id by type and name in the app's package; 0 when there is none.
     */
    public int getResourceId(String type, String name) {
        // getIdentifier takes name before type, the reverse of this method's arguments.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    /**
     * True while the lock screen's window is shown.
     */
    public boolean isShowing() {
        return activity.getWindow().getDecorView().isShown();
    }

    public Toast makeToast(CharSequence text) {
        return Toast.makeText(activity, text, Toast.LENGTH_SHORT);
    }

    /**
     * Returns a copy scaled by ratio in both directions.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        // Each side is rounded to the nearest pixel, with filtering on; a 48-pixel-wide bitmap at
        // ratio 0.75 becomes 36 wide.
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
    }
}
