package melrador.melodyDictant;

import static melrador.melodyDictant.MelodyDictantActivityTest.check;
import static melrador.melodyDictant.MelodyDictantActivityTest.click;
import static melrador.melodyDictant.MelodyDictantActivityTest.field;
import static melrador.melodyDictant.MelodyDictantActivityTest.library;
import static melrador.melodyDictant.MelodyDictantActivityTest.open;
import static melrador.melodyDictant.MelodyDictantActivityTest.states;
import static melrador.melodyDictant.MelodyDictantActivityTest.stored;
import static melrador.melodyDictant.MelodyDictantActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melrador.melodyDictant.dialog.MelodyCorrectDialog;
import melrador.melodyLibrary.model.MelodyStatus;
import melrador.melodyLibraryDemo.R;
import melrador.piano.KeyListener;

/**
 * Runs under the project's graphics mode (native), where the staff measures its sharp sign; in
 * legacy mode every glyph measures 0 wide and drawing a sharp never returns.
 */
@RunWith(RobolectricTestRunner.class)
public class SharpNoteDictationTest {

    // "Low Steps" (Bass Lines), no helpers on Medium; notes 3 and 5 are A#2, a sharp.
    private static final int[] LOW_STEPS = {41, 43, 45, 46, 48, 46, 45, 43, 41};

    /** Taps the note's column on the staff and answers it through the piano's key listener. */
    private static void answerWithKey(MelodyDictantActivity activity, int note, int pitch) {
        View staff = activity.findViewById(R.id.melodyDictantRenderView);
        for (Object column : (List<?>) field(staff, "columnsX")) {
            TouchSnapshot snapshot = (TouchSnapshot) column;
            // Rest columns are skipped. The tap lands midway between the column's edges, so edges
            // 100 and 140 tap at 120.
            if (!snapshot.isRest && snapshot.noteIndex == note) tap(staff, (snapshot.leftX + snapshot.rightX) / 2);
        }
        ((KeyListener) ((List<?>) field(activity.findViewById(R.id.pianoKeysView), "keyListeners")).get(0)).onKeyPressed(pitch);
    }

    /**
     * Draws the view on a daemon thread and waits a minute: a drawing that never returns ignores the
     * JUnit timeout's interrupt, so it fails here instead of hanging the run.
     */
    private static Bitmap render(View view) throws Exception {
        FutureTask<Bitmap> drawing = new FutureTask<Bitmap>(() -> {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        });
        Thread thread = new Thread(drawing);
        // As a daemon, a drawing thread that never returns cannot keep the JVM alive after the
        // test has failed.
        thread.setDaemon(true);
        thread.start();
        // Throws TimeoutException after 60 seconds, so a hung draw fails the test at this line.
        return drawing.get(60, TimeUnit.SECONDS);
    }

    /**
     * The timeout leaves room for the two 60-second waits in render, so a hung draw fails through
     * render first.
     */
    @Test(timeout = 150000)
    public void sharpNotesAreAnsweredShownAndChecked() throws Exception {
        MelodyDictantActivity activity = open(library(0).get()).get();
        assertEquals("Bass Lines - Low Steps", activity.getTitle().toString());
        // Every note answered, the second A#2 wrongly, so that Check offers Show melody; then put right.
        for (int i = 0; i < LOW_STEPS.length; i++) answerWithKey(activity, i, i == 5 ? 47 : LOW_STEPS[i]);
        assertEquals("41 43 45 46 48 47 45 43 41", states(activity));
        View staff = activity.findViewById(R.id.melodyDictantRenderView);
        Bitmap answered = render(staff);
        check(activity, R.id.showMelodyButton, DisplayMode.ShowOriginalAndMistakes);
        // Showing the original melody and the mistakes must change the drawn staff.
        assertFalse(render(staff).sameAs(answered));
        // Puts note 5 back to A#2, which leaves every note right.
        answerWithKey(activity, 5, 46);
        click(activity, R.string.check_button);
        // With every note right, Check opens the correct-melody dialog.
        assertTrue(activity.getFragmentManager().findFragmentByTag("TagID") instanceof MelodyCorrectDialog);
        assertEquals(MelodyStatus.DONE, stored(5).status);
    }
}
