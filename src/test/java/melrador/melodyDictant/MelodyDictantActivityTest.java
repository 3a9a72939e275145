/*
 * Walks the melody dictation screen end to end under Robolectric's legacy graphics. library() goes
 * from the loading screen through the main menu into the library's first category and clicks a
 * melody row, and open() builds the dictation activity from the intent the library started, then
 * idles until it reports loaded. Views are drawn onto a bitmap canvas, and the legacy canvas
 * record yields the staff's note columns and the piano's key labels, which the touch helpers then
 * hit with synthetic MotionEvents. Reflection reads private fields such as the MIDI player. The
 * single test covers answering, playback ranges and speed, checking, reset, persistence, settings
 * and changing the instrument.
 */
package melrador.melodyDictant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midifile.core.events.NoteOn;
import com.midifile.core.MidiFile;
import com.midifile.core.events.TimedRecord;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import melrador.MainActivity;
import melrador.Screens;
import melrador.audiostreaming.MidiStreamPlayer;
import melrador.instruments.InstrumentInfo;
import melrador.instruments.InstrumentManager;
import melrador.instruments.InstrumentsActivity;
import melrador.melodyDictant.dialog.MelodyCorrectDialog;
import melrador.melodyLibrary.MediaLibraryActivity;
import melrador.melodyLibrary.MelodyLibrary;
import melrador.melodyLibrary.model.Melody;
import melrador.melodyLibrary.model.MelodyStatus;
import melrador.melodyLibraryDemo.R;
import melrador.piano.PianoKeyboardView;
import melrador.preferences.ApplicationPreferencesActivity;

@RunWith(RobolectricTestRunner.class)
public class MelodyDictantActivityTest {

    // "Row Your Boat" (Bass Lines), Medium helpers 0 and 3, a rest between notes 4 and 5.
    private static final int[] PITCHES = {43, 43, 43, 45, 47, 47, 45, 47, 48, 50};

    /**
     * Only fields declared on the owner's runtime class are found, not inherited ones, and any
     * reflection failure becomes a RuntimeException that fails the test.
     */
    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Clicks the button that shows the text. */
    static void click(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches case-insensitively by containment, so the loop re-checks exact
        // equality before clicking. Every match is cast to Button, so a plain TextView with that
        // text would throw.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((Button) view).getText().equals(activity.getString(text))) view.performClick();
        }
        // An always-true condition just runs the main looper, so work posted by the click
        // completes.
        Screens.idleUntil(() -> true);
    }

    private static ShadowLegacyCanvas draw(View view) {
        // The view must already be laid out with a nonzero size, because the bitmap takes its
        // width and height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // In legacy graphics mode the canvas shadow records each drawText, drawRect and drawCircle
        // call, which the helpers read back.
        return (ShadowLegacyCanvas) Shadow.extract(canvas);
    }

    /**
     * Builds one event with a pointer per x, where pointer i has id i, and every pointer sits 10
     * px above the view's bottom edge.
     */
    private static void touch(View view, int action, float... xs) {
        PointerProperties[] ids = new PointerProperties[xs.length];
        PointerCoords[] points = new PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new PointerProperties();
            ids[i].id = i;
            points[i] = new PointerCoords();
            points[i].x = xs[i];
            points[i].y = view.getHeight() - 10;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void tap(View view, float x) {
        touch(view, MotionEvent.ACTION_DOWN, x);
        touch(view, MotionEvent.ACTION_UP, x);
    }

    /** Taps the piano key under the name the piano draws on it. */
    private static void press(View piano, String name) {
        ShadowLegacyCanvas canvas = draw(piano);
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            // Taps 1 px to the right of where each matching label was drawn, which lands on the
            // key under that label.
            if (canvas.getDrawnTextEvent(i).text.equals(name)) tap(piano, canvas.getDrawnTextEvent(i).x + 1);
        }
    }

    /** Centres of the staff's note columns, and -1 for each rest, as drawn left to right. */
    private static List<Float> columns(ShadowLegacyCanvas canvas) {
        List<Float> columns = new ArrayList<Float>();
        for (int i = 0; i < canvas.getRectPaintHistoryCount(); i++) {
            int color = canvas.getDrawnRect(i).paint.getColor();
            // Rectangles are taken in drawing order, so with one rest after note 4, columns.get(5)
            // is -1 and note 5's centre is at index 6.
            if (color == Color.WHITE) columns.add((canvas.getDrawnRect(i).left + canvas.getDrawnRect(i).right) / 2);
            if (color == Color.BLACK) columns.add(-1f);
        }
        return columns;
    }

    static String states(MelodyDictantActivity activity) {
        String states = "";
        for (NoteSegment note : activity.dictant.getUserMelody().getNotes()) {
            NoteState state = note.getState();
            // One token per note: "?" for unanswered, "h" for a helper, otherwise the start
            // point's pitch.
            states += state == NoteState.NotInitialized ? "? " : state == NoteState.HelperNote ? "h " : note.getStartPoint().getPitch() + " ";
        }
        return states.trim();
    }

    /** Plays through the button, sees blocks reach the player, stops, and lists the cache file's notes. */
    private static List<String> play(MelodyDictantActivity activity, int button) throws Exception {
        click(activity, button);
        final MidiStreamPlayer player = (MidiStreamPlayer) field(activity, "midiPlayer");
        // writtenFrames above zero shows that rendered blocks have reached the audio track.
        Screens.idleUntil(() -> (Integer) field(player, "writtenFrames") > 0);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, player.audioTrack.getPlayState());
        click(activity, R.string.stop_button);
        // Stopping releases the track, so the field goes back to null.
        assertNull(player.audioTrack);
        List<String> notes = new ArrayList<String>();
        // Playing writes tempMidi.mid to the cache dir, and its first track's NoteOn events are
        // listed as pitch@tick.
        for (TimedRecord event : new MidiFile(new FileInputStream(new File(activity.getCacheDir(), "tempMidi.mid"))).getTracks().get(0).getEvents()) {
            if (event instanceof NoteOn) notes.add(((NoteOn) event).getPitch() + "@" + event.getTick());
        }
        return notes;
    }

    /** Moves the cursor to the note's column (a rest column follows note 4) and presses the key. */
    private static void answer(MelodyDictantActivity activity, List<Float> columns, int note, int pitch) {
        // Notes 0 to 4 use columns 0 to 4, and later notes skip the rest column, so note 9 uses
        // column 10.
        tap(activity.findViewById(R.id.melodyDictantRenderView), columns.get(note < 5 ? note : note + 1));
        // The answer goes straight to onKeyPressed, bypassing the piano view.
        activity.onKeyPressed(pitch);
    }

    static void check(MelodyDictantActivity activity, int button, DisplayMode shown) {
        click(activity, R.string.check_button);
        // A wrong answer shows the dialog tagged "dialog_fragment_id", and the button chosen there
        // sets the display mode.
        dialog(activity, "dialog_fragment_id").findViewById(button).performClick();
        assertEquals(shown, activity.dictant.getDisplayMode());
    }

    static ActivityController<MelodyDictantActivity> open(Activity library) {
        ActivityController<MelodyDictantActivity> controller = Robolectric.buildActivity(MelodyDictantActivity.class, shadowOf(library).getNextStartedActivity()).setup();
        // The melody loads in the background, so the controller is returned only once the
        // activity's loaded flag is set.
        Screens.idleUntil(() -> controller.get().loaded);
        return controller;
    }

    private static Dialog dialog(Activity activity, String tag) {
        // Looks up a dialog fragment by its tag; if no fragment has that tag, this throws.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static Melody stored(int id) {
        return MelodyLibrary.getInstance().getCategoryRepository().getMelody(id);
    }

    /** From the main menu, opens the library and clicks the melody's row in its first category, Bass Lines. */
    static ActivityController<MediaLibraryActivity> library(int row) {
        // Every call runs a fresh loading screen and main menu.
        MainActivity main = Screens.start(MainActivity.class, shadowOf(Screens.load()).getNextStartedActivity());
        main.findViewById(R.id.libraryButton).performClick();
        ActivityController<MediaLibraryActivity> libraryController = Robolectric.buildActivity(MediaLibraryActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        MediaLibraryActivity library = libraryController.get();
        ((RecyclerView) library.findViewById(R.id.categories_recyclerView)).getChildAt(0).performClick();
        // Runs posted work so the melodies list is filled before a row is clicked.
        Screens.idleUntil(() -> true);
        ((RecyclerView) library.findViewById(R.id.melodies_recyclerView)).getChildAt(row).performClick();
        // The library is paused and stopped, as when another screen opens, so the test can later
        // bring it back with restart().resume().
        return libraryController.pause().stop();
    }

    // Legacy graphics: this test reads what was drawn from the legacy canvas's record.
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void dictationOfAMelodyOpenedFromTheLibrary() throws Exception {
        // Row 1 is "Row Your Boat", which the library stores as melody id 4, as read through
        // stored(4).
        ActivityController<MediaLibraryActivity> libraryController = library(1);
        MediaLibraryActivity library = libraryController.get();
        ActivityController<MelodyDictantActivity> controller = open(library);
        MelodyDictantActivity activity = controller.get();

        // Loaded behind the progress dialog; staff of 10 columns and a rest, helpers 0 and 3, blanks.
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals("Bass Lines - Row Your Boat", activity.getTitle().toString());
        View staff = activity.findViewById(R.id.melodyDictantRenderView);
        ShadowLegacyCanvas drawn = draw(staff);
        List<Float> columns = columns(drawn);
        assertEquals(11, columns.size());
        assertEquals(-1f, columns.get(5), 0);
        // Ten notes minus helpers 0 and 3 leave eight "?" marks, and the two filled circles are
        // the helpers.
        assertEquals(8, drawn.getTextHistoryCount());
        assertEquals("?", drawn.getDrawnTextEvent(0).text);
        assertEquals(2, drawn.getCirclePaintHistoryCount());
        assertEquals(activity.getResources().getColor(R.color.HelperNote), drawn.getDrawnCircle(0).paint.getColor());

        // Key names setting: the bass clef's piano shows keys 24 (C2) to 72 (C6), all within its width.
        PianoKeyboardView piano = (PianoKeyboardView) activity.findViewById(R.id.pianoKeysView);
        // Key names are drawn only once the preference is set, and the next draw shows them
        // without reopening the screen.
        assertEquals(0, draw(piano).getTextHistoryCount());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_key_showKeyNames", true).commit();
        drawn = draw(piano);
        assertEquals("C2", drawn.getDrawnTextEvent(0).text);
        assertEquals("C6", drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text);
        assertTrue(drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).x < piano.getWidth());

        // A key sounds its sample and answers the cursor's note; taps move the cursor, but not onto a helper.
        press(piano, "G3");
        SoundPool pool = (SoundPool) field(activity.soundPlayer, "soundPool");
        // Pitch 43, G3, plays the Piano instrument's 43.wav sample from the files dir.
        assertTrue(shadowOf(pool).wasPathPlayed(activity.getFilesDir() + "/Instruments/Piano/43.wav"));
        // The cursor started on note 1, which the G3 press answered. It moves to note 2, and a tap
        // on helper column 3 leaves it there, so B3 (47) answers note 2.
        tap(staff, columns.get(2));
        tap(staff, columns.get(3));
        press(piano, "B3");
        assertEquals("h 43 47 h ? ? ? ? ? ?", states(activity));
        // Clearing empties the note under the cursor, which is still note 2.
        click(activity, R.string.clear_note_button);
        assertEquals("h 43 ? h ? ? ? ? ? ?", states(activity));

        // Play and play answer go through the cache file to the player; a pinch limits what plays.
        assertEquals("[43@0, 43@720, 43@1440, 45@1920, 47@2160, 47@2880, 45@3360, 47@3600, 48@4080, 50@4320]",
                play(activity, R.string.play_melody_button).toString());
        // Play answer gives the helpers and answered notes at their original ticks: helper 0 at 0,
        // note 1 at 720 and helper 3 at 1920.
        assertEquals("[43@0, 43@720, 45@1920]", play(activity, R.string.play_answer_button).toString());
        // The second pointer's index is shifted into the action so it reads as pointer 1 going
        // down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // A pinch from column 6 to column 8 selects notes 5 to 7, which play rebased to tick 0:
        // 2880, 3360 and 3600 become 0, 480 and 720.
        touch(staff, MotionEvent.ACTION_DOWN, columns.get(6));
        touch(staff, MotionEvent.ACTION_POINTER_DOWN | second, columns.get(6), columns.get(8));
        touch(staff, MotionEvent.ACTION_POINTER_UP | second, columns.get(6), columns.get(8));
        touch(staff, MotionEvent.ACTION_UP, columns.get(6));
        assertEquals("[47@0, 45@480, 47@720]", play(activity, R.string.play_melody_button).toString());
        // Speed 2.0 doubles every tick: 480 becomes 960 and 720 becomes 1440.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putFloat("pref_key_playback_speed_v2", 2.0f).commit();
        assertEquals("[47@0, 45@960, 47@1440]", play(activity, R.string.play_melody_button).toString());
        click(activity, R.string.clear_selection_button);
        // With the selection cleared the whole melody plays again, and note 9 at 4320 doubles to
        // 8640.
        assertEquals("50@8640", play(activity, R.string.play_melody_button).get(9));

        // Check: a wrong answer offers the answer, its mistakes, or the melody with them; a right one is DONE.
        for (int i : new int[] {1, 2, 4, 5, 6, 7, 8, 9}) answer(activity, columns, i, PITCHES[i]);
        answer(activity, columns, 9, 48);
        check(activity, R.id.continueButton, DisplayMode.ShowUser);
        check(activity, R.id.showMistakesButton, DisplayMode.ShowUserAndMistakes);
        drawn = draw(staff);
        // The tenth circle, note 9's, is drawn in the wrong-note colour.
        assertEquals(activity.getResources().getColor(R.color.WrongNote), drawn.getDrawnCircle(9).paint.getColor());
        check(activity, R.id.showMelodyButton, DisplayMode.ShowOriginalAndMistakes);
        // Correcting note 9 makes the next check show MelodyCorrectDialog and store DONE.
        answer(activity, columns, 9, 50);
        click(activity, R.string.check_button);
        assertTrue(activity.getFragmentManager().findFragmentByTag("TagID") instanceof MelodyCorrectDialog);
        assertEquals(MelodyStatus.DONE, stored(4).status);

        // Reset, after confirmation, keeps only the helpers and stores NOT_STARTED.
        click(activity, R.string.reset_button);
        // Reset takes effect only after the confirm button in its dialog.
        dialog(activity, "ResetNotesDialogTag").findViewById(R.id.confirmButton).performClick();
        assertEquals("h ? ? h ? ? ? ? ? ?", states(activity));
        assertEquals(MelodyStatus.NOT_STARTED, stored(4).status);

        // Leaving stores the answers; the library shows the melody in progress and reopens it with them.
        answer(activity, columns, 1, 43);
        // Destroying the screen stores the answer to note 1, and the status becomes IN_PROGRESS.
        controller.pause().stop().destroy();
        assertEquals(MelodyStatus.IN_PROGRESS, stored(4).status);
        libraryController.restart().resume();
        Screens.idleUntil(() -> true);
        View row = ((RecyclerView) library.findViewById(R.id.melodies_recyclerView)).getChildAt(1);
        assertEquals(library.getString(R.string.melody_status_in_progress), ((TextView) row.findViewById(R.id.status_text)).getText().toString());
        row.performClick();
        activity = open(library).get();
        // Reopening from the library restores the stored answer.
        assertEquals("h 43 ? h ? ? ? ? ? ?", states(activity));

        // Difficulty and keys per screen change the open screen.
        ApplicationPreferencesActivity.saveDifficulty(Difficulty.Easy, activity);
        // Easy uses its own helper set, notes 0, 3, 6 and 9, while the answer on note 1 stays.
        assertEquals("h 43 ? h ? ? h ? ? h", states(activity));
        ApplicationPreferencesActivity.setKeyNumber(activity, 20);
        piano = (PianoKeyboardView) activity.findViewById(R.id.pianoKeysView);
        assertEquals(20, piano.getWhiteKeysPerDisplay());

        // An instrument installed and chosen on the instruments screen replaces the engine and the player.
        final InstrumentManager manager = InstrumentManager.getInstance();
        final InstrumentInfo flute = manager.getRepository().findInstrumentByName("Alt Flute");
        // Installs Alt Flute directly and waits for install state 2, which this test treats as
        // installed.
        manager.getSynth(flute).start();
        Screens.idleUntil(() -> manager.getInstallState(flute) == 2);
        MidiStreamPlayer oldPlayer = (MidiStreamPlayer) field(activity, "midiPlayer");
        click(activity, R.string.instrument_button);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        InstrumentsActivity instruments = Screens.start(InstrumentsActivity.class, chooser.intent);
        ((RecyclerView) instruments.findViewById(R.id.instruments_recyclerView)).getChildAt(1).performClick();
        instruments.findViewById(R.id.confirmButton).performClick();
        // The result is handed back by hand, because activities built separately are not linked by
        // Robolectric.
        shadowOf(activity).receiveResult(chooser.intent, shadowOf(instruments).getResultCode(), shadowOf(instruments).getResultIntent());
        // Without this, the load_instrument dialog fragment is not yet findable by its tag.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(dialog(activity, "load_instrument").isShowing());
        final MelodyDictantActivity screen = activity;
        // The load is done once the screen's sound player is the manager's current engine; then
        // the dialog is gone and a new MIDI player uses the flute's sound font.
        Screens.idleUntil(() -> screen.soundPlayer == manager.getCurrentEngine());
        assertNull(activity.getFragmentManager().findFragmentByTag("load_instrument"));
        MidiStreamPlayer player = (MidiStreamPlayer) field(activity, "midiPlayer");
        assertTrue(player != oldPlayer && ((String) field(player, "soundFontPath")).endsWith("/altflute.sf2"));
        assertEquals("E3", draw(piano).getDrawnTextEvent(0).text);
    }
}
