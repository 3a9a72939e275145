package melrador;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Reaches the screens the way the app does: the loading screen first (as the licence check would
 * open it), then the screens it leads to.
 */
public class Screens {

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void idleUntil(BooleanSupplier condition) {
        // Waits at most 180000 ms (three minutes); a condition that never holds fails the assert
        // instead of hanging the run.
        long end = System.currentTimeMillis() + 180000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each idle runs work already posted to the main looper; the 20 ms sleep gives
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle runs whatever was posted just as the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the loading screen to its end and returns it; it has started the main menu. */
    public static LoadApplicationActivity load() {
        final LoadApplicationActivity activity = Robolectric.buildActivity(LoadApplicationActivity.class).setup().get();
        // The loading screen finishes itself after it starts the main menu, so finishing marks the
        // end of loading.
        idleUntil(activity::isFinishing);
        return activity;
    }

    /** Starts the activity that the intent names, as the system would. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
