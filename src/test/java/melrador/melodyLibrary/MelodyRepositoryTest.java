/*
 * Tests of the melody database through MelodyLibrary, run against the app's assets. They check
 * that a melody's helper-note lists come back per level and survive a save, that opening with
 * assets lacking the creation script throws and a later open with the real assets still builds the
 * database, and that every stored melody's file loads as a sorted note sequence a clef can be
 * chosen for, with helper indices inside the melody.
 */
package melrador.melodyLibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melrador.database.MelodyDatabaseHelper;
import melrador.melodyDictant.NoteSequence;
import melrador.melodyLibrary.model.Category;
import melrador.melodyLibrary.model.CategoryRepository;
import melrador.melodyLibrary.model.Melody;
import melrador.melodyLibrary.model.MelodyStatus;
import melrador.piano.StaffRenderer;

@RunWith(RobolectricTestRunner.class)
public class MelodyRepositoryTest {

    /**
     * Each call wraps the process-wide helper from getInstance in a new MelodyLibrary, so every
     * test here sees the same database and what earlier tests saved.
     */
    private static MelodyLibrary library() {
        Context context = RuntimeEnvironment.getApplication();
        return new MelodyLibrary(MelodyDatabaseHelper.getInstance(context, context.getAssets()));
    }

    @Test
    public void helperListsSplitAndSaveKeepsThem() {
        CategoryRepository melodies = library().getCategoryRepository();
        Melody melody = melodies.getMelody(4);
        // Melody 4 has four easy helper indices, two medium ones and none for hard, which reads
        // back as null and not as an empty array.
        assertArrayEquals(new Integer[] {0, 3, 6, 9}, melody.easyMode);
        assertArrayEquals(new Integer[] {0, 3}, melody.mediumMode);
        assertNull(melody.hardMode);

        melody.status = MelodyStatus.DONE;
        melody.savedResult = "<notes/>";
        melodies.saveMelody(melody);
        // Reading back through category 2's list, where the melody is second, goes through a
        // different query than getMelody, and the three helper arrays must survive the save
        // unchanged.
        Melody saved = melodies.getMelodiesByCategory(2)[1];
        assertEquals("Row Your Boat", saved.name);
        assertEquals(MelodyStatus.DONE, saved.status);
        assertEquals("<notes/>", saved.savedResult);
        assertArrayEquals(new Integer[] {0, 3, 6, 9}, saved.easyMode);
        assertArrayEquals(new Integer[] {0, 3}, saved.mediumMode);
        assertNull(saved.hardMode);
    }

    @Test
    public void failedScriptCreatesNothingAndTheNextOpenBuildsTheDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            // The system's assets hold no script.
            new MelodyDatabaseHelper(context, Resources.getSystem().getAssets()).getReadableDatabase();
            fail();
        } catch (RuntimeException expected) {
        }
        // A new helper on the app's assets builds the database on first open, so the failed
        // attempt must not leave anything behind that stops the build.
        MelodyLibrary library = new MelodyLibrary(new MelodyDatabaseHelper(context, context.getAssets()));
        assertEquals("Bass Lines", library.getMelodyRepository().getCategories()[0].name);
    }

    @Test
    public void everyMelodyFileParsesIntoOneClef() {
        MelodyLibrary library = library();
        MelodyFileLoader loader = new MelodyFileLoader(RuntimeEnvironment.getApplication().getAssets(), null);
        int count = 0;
        for (Category category : library.getMelodyRepository().getCategories()) {
            for (Melody melody : library.getCategoryRepository().getMelodiesByCategory(category.id)) {
                NoteSequence notes = new NoteSequence(loader.loadMelodySequence(category, melody));
                assertTrue(melody.name, NoteSequence.isSorted(notes));
                // chooseClef's result is not checked; the test fails only if choosing a clef
                // throws for some melody.
                StaffRenderer.chooseClef(notes);
                for (Integer[] helpers : new Integer[][] {melody.easyMode, melody.mediumMode, melody.hardMode}) {
                    // A null helper list, such as a hard mode with none, is skipped; every helper
                    // index must be below the melody's note count, so 9 needs at least 10 notes.
                    for (int i = 0; helpers != null && i < helpers.length; i++) {
                        assertTrue(melody.name, helpers[i] < notes.getNotes().size());
                    }
                }
                count++;
            }
        }
        // The outer loops must reach five melodies across all categories.
        assertEquals(5, count);
    }
}
