/*
 * The wallpaper lives in a static field; if it was never set, getDrawable wraps null, unlike
 * Android, which returns its built-in wallpaper.
 */
package cn.com.lw;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's wallpaper, in place of Robolectric's own WallpaperManager shadow, which
 * fails at SDK 35 and gives getWallpaper() no drawable: the bitmap set with setBitmap is the
 * wallpaper.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
    static Bitmap wallpaper;

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        wallpaper = bitmap;
    }

    @Implementation
    protected Drawable getDrawable() {
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
    }
}
