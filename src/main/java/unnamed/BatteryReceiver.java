/*
 * Turns each battery-changed broadcast into the status line of the lock screen view. It computes a
 * percentage from the level and scale extras and picks charging, full or remaining wording from
 * the status extra. The text goes into the view's batteryText, and the view is redrawn only while
 * the lock screen reports it is showing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import cn.com.lw.LockScreenActivity;

class BatteryReceiver extends BroadcastReceiver {
    final LockScreenActivity activity;
    final LockScreenView view;

    BatteryReceiver(LockScreenView lockScreenView, LockScreenActivity lockScreenActivity) {
        view = lockScreenView;
        activity = lockScreenActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra("level", 0);
        int scale = intent.getIntExtra("scale", 100);
        // Integer percentage, truncated: level 57 of scale 200 gives 28.
        int batteryLevel = level * 100 / scale;
        int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
            // "Full" text appears only while plugged in at 100%.
            if (batteryLevel == 100)
                view.batteryText = "已充满 (" + batteryLevel + "%)";
            else
                view.batteryText = "正在充电 (" + batteryLevel + "%)";
        } else {
            view.batteryText = "剩余电量 (" + batteryLevel + "%)";
        }
        System.out.println("获取剩余电量");
        if (view.lockScreen.utils.isShowing())
            view.invalidate();
    }
}
