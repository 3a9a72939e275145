/*
 * Checks that PianoKeyboardView sizes itself from its white keys and keeps one key per pitch. The
 * range 24 to 36 with eight white keys per display must measure eight white-key widths, each a
 * screen width over 8, so a 480-pixel screen gives 60 per key and 480 in all. Drawing twice must
 * still leave 13 keys, not add a second set.
 */
package melrador.piano;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melrador.instruments.InstrumentRepository;

@RunWith(RobolectricTestRunner.class)
public class PianoKeyboardViewTest {

    @Test
    public void keyboardIsAsWideAsItsWhiteKeysAndRedrawsKeepOneHitAreaPerKey() {
        Context context = RuntimeEnvironment.getApplication();
        PianoKeyboardView keyboard = new PianoKeyboardView(context, null);
        keyboard.setPianoKeysContainer(new PianoHorizontalScrollView(context, null));
        // C2 to C3: 13 keys, 8 of them white, the top one included.
        keyboard.setInstrument(new InstrumentRepository(context).getDefaultInstrument(), 24, 36, 2);
        keyboard.setWhiteKeysPerDisplay(8);
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        int whiteKeyWidth = context.getResources().getDisplayMetrics().widthPixels / 8;
        assertEquals(8 * whiteKeyWidth, keyboard.getMeasuredWidth());

        Canvas canvas = new Canvas(Bitmap.createBitmap(8 * whiteKeyWidth, 200, Bitmap.Config.ARGB_8888));
        // Two draws in a row: the key list must not grow with each redraw.
        keyboard.draw(canvas);
        keyboard.draw(canvas);
        assertEquals(13, keyboard.keys.size());
    }
}
