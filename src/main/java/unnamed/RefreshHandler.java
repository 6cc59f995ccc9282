/*
 * Reschedules itself on the main looper every 50 ms from construction, and derives positions from
 * the tick count rather than adding to them each tick.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The animation's clock: every tick it advances the view's center and orbiting frames at their
 * speeds in frames a second, fades the orbiting frames in and redraws. It holds while the view is
 * paused and stops once the view is no longer running.
 */
class RefreshHandler extends Handler {
    static final int DELAY = 50;
    final LockScreenView view;
    int ticks;

    RefreshHandler(LockScreenView lockScreenView) {
        super(Looper.getMainLooper());
        view = lockScreenView;
        sendEmptyMessageDelayed(0, DELAY);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!view.running)
            return;
        if (!view.paused) {
            ticks++;
            // After 20 ticks, one second, frameIndex equals innerSpeed and frameOffset equals
            // outerSpeed.
            view.frameIndex = ticks * DELAY * view.innerSpeed / 1000;
            view.frameOffset = ticks * DELAY * view.outerSpeed / 1000;
            // Every orbiting frame is opaque once alpha reaches 360 + 255.
            view.alpha = Math.min(view.alpha + 15, 360 + 255);
            view.invalidate();
        }
        sendEmptyMessageDelayed(0, DELAY);
    }
}
