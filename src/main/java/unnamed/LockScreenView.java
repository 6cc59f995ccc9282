/*
 * Builds and draws an animated lock screen. The constructor reads preferences through
 * lockScreen.utils to choose the background, date and time formats, text paints, carrier label,
 * shortcut icons and a sprite sheet cut into numbered frames, and it registers a BatteryReceiver
 * that fills batteryText. onDraw paints the background, the text lines and the optional shortcut
 * icons, then a ring of sprites either on a circle or along the closed path that initOrbits
 * precomputes, and the center frame last. onDraw reads frameIndex, frameOffset and alpha without
 * changing them, and it advances angle itself on every draw.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;

import cn.com.lw.LockScreenActivity;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LockScreenView extends View {

    final LockScreenActivity lockScreen;
    private Display display;
    public int screenHeight, screenWidth;
    String batteryText, carrierName;
    Bitmap background;
    /**
     * Maps an Integer frame number, starting at 1, to that frame shrunk to 0.75; the orbiting
     * sprites use these.
     */
    public Map scaledFrames;
    /**
     * Maps the same frame numbers to the full-size frames, which are used for the center sprite.
     */
    public Map frames;
    public String timeFormatType;
    public Bitmap centerBitmap, currentBitmap;
    public float centerX, centerY, drawX, drawY;
    public Rect clockBounds;
    public Paint datePaint, timePaint, orbitPaint;
    public float shortcutLeft, shortcutTop;
    public Rect shortcutRegion;
    public boolean shortcutsEnabled;
    public Bitmap cameraIcon, browserIcon, messagesIcon, contactsIcon, phoneIcon;
    public float contactsX, contactsY, messagesX, messagesY, browserX, browserY, phoneX, phoneY, cameraX, cameraY;
    public Rect contactsBounds, messagesBounds, browserBounds, phoneBounds, cameraBounds;
    public Paint contactsPaint, messagesPaint, browserPaint, phonePaint, cameraPaint;
    SimpleDateFormat dateFormat, timeFormat;
    Handler handler = new RefreshHandler(this);
    /**
     * Animation counters read by onDraw: frameIndex picks the center frame, and frameOffset shifts
     * the frame of every orbiting sprite.
     */
    int frameOffset, frameIndex;
    public boolean running, paused;
    /**
     * Parsed from string preferences, so a non-numeric stored value makes the constructor throw
     * NumberFormatException.
     */
    int innerSpeed, outerSpeed;
    int iconCount;
    /**
     * Grows on every onDraw. In circle mode it is degrees subtracted from each sprite's position;
     * in orbit mode it is an index offset into orbitPoints.
     */
    float angle;
    /**
     * Each sprite gets a random start between 0 and 99, so the sprites do not all show the same
     * frame at once.
     */
    Integer[] iconOffsets;
    /**
     * Fade level: sprite i is drawn at alpha minus 360/iconCount*i, clamped to 0..255, so the
     * sprites appear one after another as alpha rises.
     */
    int alpha;
    /**
     * Filled only when layoutMode is 1: sampled float[]{x, y} points along the orbit, plus the
     * heading in degrees from each point to the next.
     */
    List orbitPoints = new ArrayList(), orbitAngles = new ArrayList();
    /**
     * A value of 0 draws the sprites on a circle and 1 draws them along the Bezier orbit; any
     * other value draws no orbiting sprites.
     */
    int layoutMode;
    private BroadcastReceiver batteryReceiver;

    public LockScreenView(final LockScreenActivity lockScreen, Context context) {
        super(context);

        this.lockScreen = lockScreen;

        display = lockScreen.getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();

        // Background source from prefs: 0 is a bundled image, 1 the system wallpaper and 2 a
        // user-picked image; any other value leaves background unset.
        switch (lockScreen.utils.prefs.getInt(lockScreen.getString(lockScreen.utils.getResourceId("string", "backType")), 0)) {
            case 0:
                int backGroundNum = lockScreen.utils.prefs.getInt(lockScreen.getString(lockScreen.utils.getResourceId("string", "backGroundNum")), 0);
                // Bundled backgrounds are taken as consecutive drawable ids starting at bg_00, so
                // the stored index is added to that id.
                Bitmap bg_tmp = BitmapFactory.decodeResource(getResources(), backGroundNum + lockScreen.utils.getResourceId("drawable", "bg_00"));
                // Each axis is stretched separately to fill the screen exactly; a 480x800 image on
                // a 720x1280 screen scales by 1.5 across and 1.6 down.
                float ratioX = (float) screenWidth / bg_tmp.getWidth();
                float ratioY = (float) screenHeight / bg_tmp.getHeight();
                if (ratioX == 1 && ratioY == 1) {
                    background = bg_tmp;
                } else {
                    Matrix matrix = new Matrix();
                    matrix.setScale(ratioX, ratioY);
                    background = Bitmap.createBitmap(bg_tmp, 0, 0, bg_tmp.getWidth(), bg_tmp.getHeight(), matrix, true);
                    // Only the scaled copy goes into the shared lockScreen.bitmaps list; the
                    // unscaled decode is kept only when it already fits.
                    lockScreen.bitmaps.add(background);
                }
                break;
            case 1:
                background = ((BitmapDrawable) lockScreen.getWallpaper()).getBitmap();
                break;
            case 2:
                try {
                    String imageUri = lockScreen.utils.prefs.getString(lockScreen.getString(lockScreen.utils.getResourceId("string", "imageUri")), "");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the image dimensions, so the stream has to be
                    // reopened below for the real decode.
                    options.inJustDecodeBounds = true;
                    InputStream in = lockScreen.contentResolver.openInputStream(Uri.parse(imageUri));
                    BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    options.inJustDecodeBounds = false;

                    //计算缩放比例
                    int heightRatio = options.outHeight / (screenHeight - lockScreen.statusBarHeight);
                    // Integer division gives a whole downsampling factor. A 3000x4000 image on a
                    // 720x1280 screen with a 50 px status bar gives 4000/1230 = 3 and 3000/720 =
                    // 4, so inSampleSize is 4. An image smaller than the screen gives 0, which
                    // becomes 1.
                    int widthRatio = options.outWidth / screenWidth;
                    int ratio = heightRatio > widthRatio ? heightRatio : widthRatio;
                    options.inSampleSize = ratio <= 0 ? 1 : ratio;
                    in = lockScreen.contentResolver.openInputStream(Uri.parse(imageUri));
                    Bitmap pickedImage = BitmapFactory.decodeStream(in, null, options);
                    in.close();

                    // The image is scaled by height alone, which keeps its aspect ratio; its width
                    // may then differ from the screen's, and onDraw centers it horizontally.
                    float heightScale = (float) screenHeight / pickedImage.getHeight();
                    if (heightScale == 1) {
                        background = pickedImage;
                    } else {
                        Matrix matrix = new Matrix();
                        matrix.setScale(heightScale, heightScale);
                        background = Bitmap.createBitmap(pickedImage, 0, 0, pickedImage.getWidth(), pickedImage.getHeight(), matrix, true);
                    }
                    lockScreen.bitmaps.add(background);
                } catch (IOException | SecurityException e) {
                    // The picked image is gone or no longer readable: the wallpaper is shown instead.
                    e.printStackTrace();
                    background = ((BitmapDrawable) lockScreen.getWallpaper()).getBitmap();
                } catch (OutOfMemoryError e) {
                    lockScreen.utils.makeToast("图片太大，加载失败。请选择较小的图片").show();
                    background = ((BitmapDrawable) lockScreen.getWallpaper()).getBitmap();
                }
                break;
        }


        timeFormatType = lockScreen.utils.prefs.getString(lockScreen.getString(lockScreen.utils.getResourceId("string", "datetimeFormat")), "0");

        String dateFormatString = null;
        String timeFormatString = null;
        // Format 0 gives a 24-hour clock. Format 1 gives a 12-hour clock and puts the AM/PM marker
        // in the date line.
        switch (Integer.valueOf(timeFormatType)) {
            case 0:
                dateFormatString = "MM月dd日 E";
                timeFormatString = "HH:mm";
                break;
            case 1:
                dateFormatString = "MM月dd日 E a";
                timeFormatString = "hh:mm";
                break;
        }

        dateFormat = new SimpleDateFormat(dateFormatString, Locale.SIMPLIFIED_CHINESE);
        timeFormat = new SimpleDateFormat(timeFormatString, Locale.SIMPLIFIED_CHINESE);

        datePaint = new Paint();
        // Every size is given for a screen 480 wide and converted to the real width by
        // scaleByWidth.
        datePaint.setTextSize(scaleByWidth(28));
        //从配置文件中读取颜色
        int paintColor = lockScreen.utils.prefs.getInt(lockScreen.getString(lockScreen.utils.getResourceId("string", "paint_color")), Color.WHITE);
        datePaint.setColor(paintColor);
        datePaint.setTypeface(Typeface.SERIF);
        datePaint.setAntiAlias(true);

        // Starts as a copy of datePaint, so it shares the color and typeface set above.
        timePaint = new Paint(datePaint);
        timePaint.setTextSize(scaleByWidth(84));
        timePaint.setAntiAlias(true);

        if (lockScreen.utils.prefs.getBoolean(lockScreen.getString(lockScreen.utils.getResourceId("string", "shadow")), true)) {
            float shadowSize = scaleByWidth(3);
            // Semi-transparent black shadow offset down and to the right; the time text gets a
            // wider blur with the same offset.
            datePaint.setShadowLayer(shadowSize, shadowSize, shadowSize, 0xaa000000);
            timePaint.setShadowLayer(scaleByWidth(5), shadowSize, shadowSize, 0xaa000000);
        }

        // The font preference names the asset fonts/<value>.ttf, and a value of "0" keeps the
        // SERIF typeface.
        String ttfPath = lockScreen.utils.prefs.getString(lockScreen.getString(lockScreen.utils.getResourceId("string", "ttf")), "1");
        if (!ttfPath.equals("0")) {
            Typeface tf = Typeface.createFromAsset(lockScreen.getAssets(), "fonts/" + ttfPath + ".ttf");
            timePaint.setTypeface(tf);
            datePaint.setTypeface(tf);
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator code is mapped to a fixed display name. Unrecognized codes show
        // nothing, and a null code stays null.
        carrierName = telephonyManager.getSimOperator();
        if (carrierName != null) {
            if (carrierName.equals("46000") || carrierName.equals("46002") || carrierName.equals("46007")) {
                carrierName = "中国移动";//中国移动
            } else if (carrierName.equals("46001")) {
                carrierName = "中国联通";
            } else if (carrierName.equals("46003")) {
                carrierName = "中国电信";
            } else {
                carrierName = "";
            }
        }

        batteryReceiver = new BatteryReceiver(this, lockScreen);
        // BatteryReceiver writes batteryText, which onDraw shows. getBatteryReceiver hands out
        // this same receiver instance.
        lockScreen.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // The sprite set is stored 0-based and shown 1-based as a two-digit suffix: a stored 4
        // gives 5 and "05", and a stored 11 gives "12".
        int bitmapNum = lockScreen.utils.prefs.getInt(lockScreen.getString(lockScreen.utils.getResourceId("string", "bitmapNum")), 0) + 1;
        String bitmapSuffix;
        if (bitmapNum < 10)
            bitmapSuffix = "0" + bitmapNum;
        else bitmapSuffix = String.valueOf(bitmapNum);

        // k ends one past the last index whose bound is below bitmapNum. With bounds {10, 20}, set
        // 15 gives k 1 and the sheet zzbody1.
        int[] bodyArray = getResources().getIntArray(lockScreen.utils.getResourceId("array", "plist_num"));
        int k = 0;
        for (int i = 0; i < bodyArray.length; i++) {
            if (bitmapNum > bodyArray[i])
                k = i + 1;
        }

        Bitmap body_tmp = BitmapFactory.decodeResource(getResources(), lockScreen.utils.getResourceId("drawable", "zzbody" + k));
        lockScreen.bitmaps.add(body_tmp);
        // Frame rectangles are given in 1024-pixel sheet coordinates. They are used as they are
        // when the decoded sheet has a side of 1024; otherwise scaleRatio rescales them by the
        // sheet height.
        boolean isFullSizeSheet = body_tmp.getWidth() == 1024 || body_tmp.getHeight() == 1024;

        // Loads the frame entries for this set: each has a name such as body_05_3.png and a
        // rectangle of x, y, width and height.
        FrameLoader frameLoader = new FrameLoader(lockScreen.getApplicationContext(), "body" + k, "body_" + bitmapSuffix);
        List bodyList = frameLoader.loadFrames();

        scaledFrames = new HashMap();
        frames = new HashMap();

        for (int i = 0; i < bodyList.size(); i++) {
            FrameInfo frameInfo = (FrameInfo) bodyList.get(i);
            Integer[] frameRect = frameInfo.getRect();
            // The frame number is the trailing number of the entry name, so body_05_3.png gives 3.
            // onDraw looks frames up by the keys 1 through size.
            int frameNumber = Integer.valueOf(frameInfo.getName().replace(".png", "").replace("body_" + bitmapSuffix + "_", ""));
            Bitmap frameBitmap;
            if (isFullSizeSheet) {
                frameBitmap = Bitmap.createBitmap(body_tmp, frameRect[0], frameRect[1], frameRect[2], frameRect[3]);
            } else {
                // On a 512-high sheet, a rectangle x of 200 becomes 100.
                frameBitmap = Bitmap.createBitmap(body_tmp, (int) scaleRatio(frameRect[0], body_tmp.getHeight()), (int) scaleRatio(frameRect[1], body_tmp.getHeight()), (int) scaleRatio(frameRect[2], body_tmp.getHeight()), (int) scaleRatio(frameRect[3], body_tmp.getHeight()));
            }
            scaledFrames.put(frameNumber, lockScreen.utils.scaleBitmap(frameBitmap, 0.75f));
            frames.put(frameNumber, frameBitmap);
        }

        // Frame 1 is the first image for the center and for the sprites; onDraw replaces both on
        // every draw.
        centerBitmap = (Bitmap) frames.get(1);
        currentBitmap = (Bitmap) scaledFrames.get(1);

        centerX = screenWidth / 2;
        // The animation center sits in the middle horizontally and two thirds of the way down;
        // clockBounds is an 80-unit square around it.
        centerY = screenHeight * 2 / 3;
        int left = (int) (centerX - scaleByWidth(80) / 2), top = (int) (centerY - scaleByWidth(80) / 2), right = (int) (centerX + scaleByWidth(80) / 2), bottom = (int) (centerY + scaleByWidth(80) / 2);
        clockBounds = new Rect(left, top, right, bottom);
        drawX = centerX;
        drawY = centerY;

        orbitPaint = new Paint();
        // Starts fully transparent; onDraw sets its alpha again for each sprite.
        orbitPaint.setAlpha(0);

        //快捷方式
        shortcutLeft = screenWidth / 2 - scaleByWidth(200);
        shortcutTop = screenHeight * 2 / 3 - scaleByWidth(200);
        // A 400-unit square centered on the same point the animation and the shortcut icons use.
        shortcutRegion = new Rect((int) shortcutLeft, (int) shortcutTop, (int) (shortcutLeft + scaleByWidth(400)), (int) (shortcutTop + scaleByWidth(400)));
        shortcutsEnabled = lockScreen.utils.prefs.getBoolean(lockScreen.getString(lockScreen.utils.getResourceId("string", "shortcut")), false);

        // Slots 0 to 4 read package names from packageName0 to packageName4. An empty name selects
        // the bundled icon named in each case.
        for (int i = 0; i < 5; i++) {
            String packageName = lockScreen.utils.prefs.getString("packageName" + i, "");
            switch (i) {
                case 0:
                    cameraIcon = loadIcon(packageName, "camera");
                    break;
                case 1:
                    browserIcon = loadIcon(packageName, "browser");
                    break;
                case 2:
                    messagesIcon = loadIcon(packageName, "messages");
                    break;
                case 3:
                    contactsIcon = loadIcon(packageName, "contacts");
                    break;
                case 4:
                    phoneIcon = loadIcon(packageName, "phone");
                    break;
            }
        }

        // Every shortcut position and hit rectangle uses the contacts icon's size. Contacts sits
        // left and messages right by 100 units, phone 100 units below, and camera and browser 100
        // units above and 80 to each side.
        float x_tmp = screenWidth / 2 - contactsIcon.getWidth() / 2;
        float y_tmp = screenHeight * 2 / 3 - contactsIcon.getHeight() / 2;

        contactsX = x_tmp - scaleByWidth(100);
        contactsY = y_tmp;
        messagesX = x_tmp + scaleByWidth(100);
        messagesY = y_tmp;
        phoneX = x_tmp;
        phoneY = y_tmp + scaleByWidth(100);

        browserX = x_tmp + scaleByWidth(80);
        browserY = y_tmp - scaleByWidth(100);
        cameraX = x_tmp - scaleByWidth(80);
        cameraY = y_tmp - scaleByWidth(100);

        contactsBounds = new Rect((int) contactsX, (int) contactsY, (int) contactsX + contactsIcon.getWidth(), (int) contactsY + contactsIcon.getHeight());
        messagesBounds = new Rect((int) messagesX, (int) messagesY, (int) messagesX + contactsIcon.getWidth(), (int) messagesY + contactsIcon.getHeight());
        phoneBounds = new Rect((int) phoneX, (int) phoneY, (int) phoneX + contactsIcon.getWidth(), (int) phoneY + contactsIcon.getHeight());
        browserBounds = new Rect((int) browserX, (int) browserY, (int) browserX + contactsIcon.getWidth(), (int) browserY + contactsIcon.getHeight());
        cameraBounds = new Rect((int) cameraX, (int) cameraY, (int) cameraX + contactsIcon.getWidth(), (int) cameraY + contactsIcon.getHeight());

        contactsPaint = new Paint();
        messagesPaint = new Paint();
        browserPaint = new Paint();
        phonePaint = new Paint();
        cameraPaint = new Paint();

        // Shortcut icons are drawn at alpha 180 of 255.
        contactsPaint.setAlpha(180);
        messagesPaint.setAlpha(180);
        browserPaint.setAlpha(180);
        phonePaint.setAlpha(180);
        cameraPaint.setAlpha(180);

        innerSpeed = Integer.valueOf(lockScreen.utils.prefs.getString(lockScreen.getString(lockScreen.utils.getResourceId("string", "innerSpeed")), "6"));
        outerSpeed = Integer.valueOf(lockScreen.utils.prefs.getString(lockScreen.getString(lockScreen.utils.getResourceId("string", "outerSpeed")), "5"));

        // The default sprite count is 9 when the package name contains "03" and 6 otherwise.
        int defaultMaxNum = lockScreen.getPackageName().contains("03") ? 9 : 6;

        iconCount = lockScreen.utils.prefs.getInt(lockScreen.getString(lockScreen.utils.getResourceId("string", "maxNum")), defaultMaxNum);

        iconOffsets = new Integer[iconCount];
        for (int i = 0; i < iconOffsets.length; i++) {
            iconOffsets[i] = (int) (Math.random() * 100);
        }

        // Only mode 1 reads orbitPoints and orbitAngles, so they are built only for that mode.
        layoutMode = Integer.parseInt(lockScreen.utils.prefs.getString(lockScreen.getString(lockScreen.utils.getResourceId("string", "locus")), "0"));

        if (layoutMode == 1) {
            initOrbits();
        }

    }

    /**
     * Quadratic Bezier on one coordinate: (1-t)^2 p1 + 2t(1-t) c + t^2 p2. It gives p1 at t 0 and
     * p2 at t 1, and it is pulled toward c in between.
     */
    private float quadraticBezier(float p1, float c, float p2, float t) {
        return (float) (Math.pow(1 - t, 2) * p1 + 2 * t * (1 - t) * c + Math.pow(t, 2) * p2);
    }

    /**
     * Heading in degrees from p1 to p2, taken from the atan of the slope. Because atan covers only
     * -90 to 90, 180 is added when p2 lies to the left: from (0,0) to (-1,-1), atan gives 45 and
     * the result is 225.
     */
    private float angleBetween(float[] p1, float[] p2) {
        double ret = Math.atan((p2[1] - p1[1]) / (p2[0] - p1[0])) * 360 / (2 * Math.PI);
        return (float) ((p2[0] - p1[0]) < 0 ? (ret + 180) : ret);
    }


    public static BroadcastReceiver getBatteryReceiver(LockScreenView lockScreenView) {
        return lockScreenView.batteryReceiver;
    }

    /**
     * Scales an icon to 72 units wide. A drawable that is not a BitmapDrawable throws here, and
     * loadIcon catches it.
     */
    private Bitmap scaleIcon(Drawable drawable) {
        Bitmap bitmap_tmp = ((BitmapDrawable) drawable).getBitmap();
        // On a 720-wide screen the target width is 108 px, so a 144 px icon scales by 0.75.
        float ratio = scaleByWidth(72) / bitmap_tmp.getWidth();
        if (ratio != 1) {
            bitmap_tmp = lockScreen.utils.scaleBitmap(bitmap_tmp, ratio);
        }
        return bitmap_tmp;
    }


    /**
     * Returns the named app's icon scaled to 72 units, or the bundled icon when the name is empty.
     * If neither yields a bitmap, it returns the platform default app icon. Bundled icons are not
     * rescaled.
     */
    private Bitmap loadIcon(String packageName, String defaultImage) {
        Bitmap bitmap = null;
        if (packageName.equals("")) {
            bitmap = BitmapFactory.decodeResource(getResources(), lockScreen.utils.getResourceId("drawable", defaultImage));
            lockScreen.bitmaps.add(bitmap);
        } else {
            try {
                bitmap = scaleIcon(lockScreen.getPackageManager().getApplicationInfo(packageName, 0).loadIcon(lockScreen.getPackageManager()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), android.R.drawable.sym_def_app_icon);
            lockScreen.bitmaps.add(bitmap);
        }
        return bitmap;
    }

    /**
     * Builds a closed loop from four quadratic Bezier segments that share end points and is
     * mirrored about x = 240 units. Points 3, 5, 6 and 7 are reflections of earlier points, so
     * neighbouring segments meet with matching tangents.
     */
    private void initOrbits() {
        //9 * 2
        Float[][] controlPoints = new Float[9][2];

        controlPoints[0][0] = scaleByWidth(240);
        controlPoints[0][1] = centerY - (scaleByWidth(133));

        controlPoints[1][0] = scaleByWidth(348);
        controlPoints[1][1] = centerY - (scaleByWidth(211));

        controlPoints[2][0] = scaleByWidth(423);
        controlPoints[2][1] = centerY - (scaleByWidth(115));

        controlPoints[3][0] = 2 * controlPoints[2][0] - controlPoints[1][0];
        controlPoints[3][1] = 2 * controlPoints[2][1] - controlPoints[1][1];

        controlPoints[4][0] = controlPoints[0][0];
        controlPoints[4][1] = centerY + scaleByWidth(167);

        controlPoints[5][0] = controlPoints[0][0] - (controlPoints[3][0] - controlPoints[0][0]);
        controlPoints[5][1] = controlPoints[3][1];

        controlPoints[6][0] = controlPoints[0][0] - (controlPoints[2][0] - controlPoints[0][0]);
        controlPoints[6][1] = controlPoints[2][1];

        controlPoints[7][0] = controlPoints[0][0] - (controlPoints[1][0] - controlPoints[0][0]);
        controlPoints[7][1] = controlPoints[1][1];

        controlPoints[8][0] = controlPoints[0][0];
        controlPoints[8][1] = controlPoints[0][1];

        // Segment i uses points 2i, 2i+1 and 2i+2. The outer segments are sampled every 0.0125
        // (about 80 points) and the middle ones every 0.0075 (about 134 points); t = 1 is left
        // out, so a shared end point is not added twice.
        for (int i = 0; i < 4; i++) {
            float interval;
            if (i == 0 || i == 3) interval = 0.0125f;
            else interval = 0.0075f;

            for (float t = 0; t < 1f; t += interval) {
                float[] point = new float[2];
                point[0] = quadraticBezier(controlPoints[2 * i + 0][0], controlPoints[2 * i + 1][0], controlPoints[2 * i + 2][0], t);
                point[1] = quadraticBezier(controlPoints[2 * i + 0][1], controlPoints[2 * i + 1][1], controlPoints[2 * i + 2][1], t);
                orbitPoints.add(point);
            }
        }

        for (int i = 0; i < orbitPoints.size(); i++) {
            int index1 = i % orbitPoints.size();
            // For the last point the index wraps to 0, so its heading points back to the start and
            // the loop closes.
            int index2 = (i + 1) % orbitPoints.size();
            float heading = angleBetween((float[]) orbitPoints.get(index1), (float[]) orbitPoints.get(index2));

            orbitAngles.add(heading);
        }
    }

    /**
     * On a 1080-wide screen, 28 becomes 63.
     */
    public float scaleByWidth(float f) {
        //在屏幕宽为480下计算
        return (float) (screenWidth * f / 480.0);
    }

    /**
     * Converts a coordinate from the 1024 space to a sheet r pixels high: 300 on a 512 sheet gives
     * 150.
     */
    public float scaleRatio(float f, float r) {
        return (float) (f * r / 1024.0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is centered horizontally: an image 200 px wider than the screen is
        // shifted 100 px left. Its top is always at y 0.
        canvas.drawBitmap(background, -(float) ((background.getWidth() - screenWidth) / 2.0), 0, null);
        // Time, date and battery lines stack on the left at 160, 220 and 260 units down, and the
        // carrier name sits at the top right.
        canvas.drawText(timeFormat.format(new Date()), scaleByWidth(20), scaleByWidth(160), timePaint);
        canvas.drawText(dateFormat.format(new Date()), scaleByWidth(20), scaleByWidth(220), datePaint);
        canvas.drawText(batteryText, scaleByWidth(20), scaleByWidth(260), datePaint);
        canvas.drawText(carrierName, scaleByWidth(340), scaleByWidth(60), datePaint);
        if (shortcutsEnabled) {
            canvas.drawBitmap(contactsIcon, contactsX, contactsY, contactsPaint);
            canvas.drawBitmap(messagesIcon, messagesX, messagesY, messagesPaint);
            canvas.drawBitmap(browserIcon, browserX, browserY, browserPaint);
            canvas.drawBitmap(phoneIcon, phoneX, phoneY, phonePaint);
            canvas.drawBitmap(cameraIcon, cameraX, cameraY, cameraPaint);
        }

        // The center frame cycles through 1 to size: with 12 frames, a frameIndex of 12 shows
        // frame 1.
        int currentIndex = frameIndex % scaledFrames.size() + 1;
        centerBitmap = (Bitmap) frames.get(currentIndex);

        switch (layoutMode) {
            case 0:
                for (int i = 1; i <= iconCount; i++) {
                    // Adding 0.6/iconCount once per sprite turns the ring by 0.6 degrees per draw
                    // in total.
                    angle += 0.6f / iconCount;

                    // Sprites are spaced 360/iconCount degrees apart on a radius of 190 units, so
                    // 6 sprites sit 60 degrees apart. Because sin feeds x and cos feeds y, 0
                    // degrees points straight below the center.
                    float angle_tmp = 360.0f / iconCount * i + 180.0f - angle;
                    float sin = (float) (scaleByWidth(190) * (Math.sin(angle_tmp * Math.PI / 180.0)));
                    float cos = (float) (scaleByWidth(190) * (Math.cos(angle_tmp * Math.PI / 180.0)));

                    // With 6 sprites, sprite 1 appears once alpha passes 60 and is fully opaque at
                    // 315, while sprite 6 needs 360 and 615.
                    int alpha_tmp = (int) (alpha - 360.0f / iconCount * i);
                    if (alpha_tmp >= 0 && alpha_tmp <= 255) {
                        orbitPaint.setAlpha(alpha_tmp);
                    } else if (alpha_tmp > 255) {
                        orbitPaint.setAlpha(255);
                    } else if (alpha_tmp < 0) {
                        orbitPaint.setAlpha(0);
                    }
                    // Each sprite's frame is frameOffset plus its random offset, wrapped into 1 to
                    // size.
                    int currentIcon = (frameOffset + iconOffsets[i - 1]) % scaledFrames.size() + 1;

                    currentBitmap = (Bitmap) scaledFrames.get(currentIcon);

                    canvas.save();
                    // The rotation follows the sprite's position angle, so its orientation turns
                    // with it around the ring, pivoting on its own center.
                    canvas.rotate(-angle_tmp - 90, centerX + sin, centerY + cos);
                    canvas.drawBitmap(currentBitmap, centerX + sin - currentBitmap.getWidth() / 2.0f, centerY + cos - currentBitmap.getHeight() / 2.0f, orbitPaint);
                    canvas.restore();
                }
                break;
            case 1:
                for (int i = 1; i <= iconCount; i++) {
                    int alpha_tmp = (int) (alpha - (360.0f / iconCount) * i);
                    if (alpha_tmp >= 0 && alpha_tmp <= 255) {
                        orbitPaint.setAlpha(alpha_tmp);
                    } else if (alpha_tmp > 255) {
                        orbitPaint.setAlpha(255);
                    } else if (alpha_tmp < 0) {
                        orbitPaint.setAlpha(0);
                    }

                    // Sprites are spaced size/12 samples apart whatever iconCount is, so 420
                    // points give a spacing of 35. Since angle rises by 1 each draw, every sprite
                    // moves one sample forward, and the modulo wraps it around the loop.
                    int currentPointIndex = (int) (((orbitPoints.size() / 12 * i) + angle) % orbitPoints.size());
                    float[] currentPoint = (float[]) orbitPoints.get(currentPointIndex);

                    int currentIcon = (frameOffset + iconOffsets[i - 1]) % scaledFrames.size() + 1;
                    currentBitmap = (Bitmap) scaledFrames.get(currentIcon);
                    canvas.save();
                    // Turns the sprite to the path heading at that point plus 90 degrees.
                    canvas.rotate(((Float) orbitAngles.get(currentPointIndex)) + 90, currentPoint[0], currentPoint[1]);
                    canvas.drawBitmap(currentBitmap, currentPoint[0] - currentBitmap.getWidth() / 2.0f, currentPoint[1] - currentBitmap.getHeight() / 2.0f, orbitPaint);
                    canvas.restore();
                }
                angle += 1.0f;
                break;
        }
        // The center frame is drawn last, at drawX and drawY, so it lies above the sprites.
        canvas.drawBitmap(centerBitmap, drawX - centerBitmap.getWidth() / 2.0f, drawY - centerBitmap.getHeight() / 2.0f, null);
    }
}
