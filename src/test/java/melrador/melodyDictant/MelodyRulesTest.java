/*
 * Checks the dictation rules on synthetic MIDI files: helpers per difficulty, NoteOn and NoteOff
 * pairing, completion and mistakes, mapping play positions to notes, the XML round trip,
 * hit-testing by time and zoom, building range paths, choosing a clef, and note names. midi()
 * writes one track at 480 ticks per quarter and 500000 µs per quarter, so the worked times below
 * follow from notes 500 ms apart, each 250 ms long.
 */
package melrador.melodyDictant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.b.records.TempoRecord;
import com.midifile.core.events.NoteOff;
import com.midifile.core.events.NoteOn;
import com.midifile.core.MidiFile;
import com.midifile.core.MidiTrack;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melrador.melodyLibrary.model.Melody;
import melrador.piano.PianoNoteNames;
import melrador.piano.StaffRenderer;

@RunWith(RobolectricTestRunner.class)
public class MelodyRulesTest {

    /** One note every 480 ticks (500 ms), each 240 ticks (250 ms) long. */
    private static MidiFile midi(int... pitches) {
        MidiTrack track = new MidiTrack();
        track.insertEvent(new TempoRecord(0, 0, 500000));
        for (int i = 0; i < pitches.length; i++) {
            // Velocity 80 carries through into the paths built from the sequence.
            track.insertEvent(new NoteOn(i * 480, 0, 0, pitches[i], 80));
            track.insertEvent(new NoteOff(i * 480 + 240, 0, 0, pitches[i], 0));
        }
        ArrayList<MidiTrack> tracks = new ArrayList<MidiTrack>();
        tracks.add(track);
        return new MidiFile(480, tracks);
    }

    private static NoteSequence melody(int... pitches) {
        return new NoteSequence(midi(pitches));
    }

    private static MelodyDictantModel model(Difficulty difficulty, Melody data, int... pitches) {
        return new MelodyDictantModel(difficulty, data, midi(pitches), PlaybackSpeed.NORMAL, RuntimeEnvironment.getApplication());
    }

    private static String states(NoteSequence sequence) {
        String states = "";
        for (NoteSegment note : sequence.getNotes()) {
            // Answered notes are shown by their end point's pitch.
            states += note.getState() == NoteState.HelperNote ? "h" : note.getState() == NoteState.Initialized ? "" + note.getEndPoint().getPitch() : "?";
        }
        return states;
    }

    @Test
    public void eachLevelTakesItsOwnHelpersAndTheCursorSkipsThem() {
        Melody data = new Melody();
        // easyMode and hardMode list the helper indexes for each level, and Medium has none here.
        data.easyMode = new Integer[] {0, 1};
        data.hardMode = new Integer[] {3};
        MelodyDictantModel model = model(Difficulty.Easy, data, 60, 62, 64, 65, 67);
        assertEquals("hh???", states(model.getUserMelody()));
        // Helpers 0 and 1 are skipped, so the first playable note is 2.
        assertEquals(2, model.getFirstPlayableIndex());
        model.setDifficulty(Difficulty.Hard);
        assertEquals("???h?", states(model.getUserMelody()));
        assertEquals(0, model.getFirstPlayableIndex());
        // A helper can't be selected.
        assertFalse(model.canSelect(3));
        model.setDifficulty(Difficulty.Medium);
        assertEquals("?????", states(model.getUserMelody()));
        // The range is inclusive, so notes 1 to 3 are selectable and note 4 is not.
        model.setRange(1, 3);
        assertTrue(model.canSelect(3));
        assertFalse(model.canSelect(4));
    }

    @Test
    public void noteOffPairsWithTheOpenNoteOfItsPitchInItsTrack() {
        MidiTrack track = new MidiTrack();
        track.insertEvent(new TempoRecord(0, 0, 500000));
        // A NoteOff with nothing open, then two notes.
        track.insertEvent(new NoteOff(0, 0, 0, 50, 0));
        track.insertEvent(new NoteOn(480, 0, 0, 60, 80));
        track.insertEvent(new NoteOff(720, 0, 0, 60, 0));
        track.insertEvent(new NoteOn(960, 0, 0, 62, 80));
        track.insertEvent(new NoteOff(1200, 0, 0, 62, 0));
        ArrayList<MidiTrack> tracks = new ArrayList<MidiTrack>();
        tracks.add(track);
        NoteSequence sequence = new NoteSequence(new MidiFile(480, tracks));
        assertEquals(2, sequence.getNotes().size());
        assertEquals(60, sequence.getNote(0).getEndPoint().getPitch());
        assertEquals(720, sequence.getNote(0).getEndPoint().getTick());
        assertEquals(62, sequence.getNote(1).getStartPoint().getPitch());
    }

    @Test
    public void completeNeedsEveryNoteAnsweredAndUnansweredNotesAreNoMistakes() {
        MelodyDictantModel model = model(Difficulty.Medium, new Melody(), 60, 62, 64);
        // answerNote answers the note at the first playable index, which setFirstPlayableIndex
        // moves.
        model.answerNote(60);
        model.setFirstPlayableIndex(2);
        model.answerNote(64);
        // Note 1 is still unanswered, which doesn't count as a mistake, while 61 in its place
        // does.
        assertFalse(model.isMistake(1));
        assertFalse(model.isComplete());
        model.setFirstPlayableIndex(1);
        model.answerNote(61);
        assertTrue(model.isMistake(1));
        assertFalse(model.isComplete());
        model.answerNote(62);
        assertTrue(model.isComplete());
    }

    @Test
    public void playPositionSelectsTheNoteUnderItFromTheRangeStartAtTheSpeed() {
        MelodyDictantModel model = model(Difficulty.Medium, new Melody(), 60, 62, 64, 65, 67);
        final int[] selected = new int[1];
        model.addListener(new MelodyViewListener() {
            public void onNoteChanged(NoteSegment note, int index) {
                selected[0] = index;
            }

            public void onDataChanged() {
            }
        });
        // At half speed, notes in range 2 to 4 start every 1000 ms from the range start and each
        // lasts 500 ms. So position 0 is note 2, 1100 falls in note 3's span of 1000 to 1500, and
        // 600 falls in the gap, giving -1.
        model.setMode(PlaybackSpeed.TWICE_SLOWER);
        model.setRange(2, 4);
        model.selectAtPosition(0);
        assertEquals(2, selected[0]);
        model.selectAtPosition(1100);
        assertEquals(3, selected[0]);
        model.selectAtPosition(600);
        assertEquals(-1, selected[0]);
    }

    @Test
    public void xmlRestoresAnswersByPositionAndEverythingElseAsBlank() throws Exception {
        NoteSequence answers = melody(60, 62, 64).copy();
        answers.getNote(0).setState(NoteState.HelperNote);
        answers.getNote(1).setState(NoteState.Initialized);
        answers.getNote(1).getStartPoint().setPitch(63);
        answers.getNote(2).setState(NoteState.NotInitialized);
        NoteSequence loaded = melody(60, 62, 64).copy();
        // After the round trip the helper comes back blank, the answer 63 is kept, and the
        // unanswered note stays blank.
        loaded.loadXml(new ByteArrayInputStream(answers.toXml().getBytes("UTF-8")));
        assertEquals("?63?", states(loaded));
        assertEquals(63, loaded.getNote(1).getStartPoint().getPitch());
    }

    @Test
    public void findNoteAtCoversStartToBeforeEndScaledByZoom() {
        NoteSequence sequence = melody(60, 62);
        // With zoom 2, note 0 covers 0 up to 500 (250 ms times 2), with 500 excluded. Note 1
        // starts at 1000 and its end, 1500, is excluded.
        assertEquals(0, sequence.findNoteAt(0, 2));
        assertEquals(0, sequence.findNoteAt(499, 2));
        assertEquals(-1, sequence.findNoteAt(500, 2));
        assertEquals(1, sequence.findNoteAt(1000, 2));
        assertEquals(-1, sequence.findNoteAt(1500, 2));
    }

    @Test
    public void rangePathStartsAtTickZeroWithoutBlanksAndSpeedScalesTickAndDelta() {
        NoteSequence sequence = melody(60, 62, 64, 65);
        sequence.getNote(2).setState(NoteState.NotInitialized);
        // The blank note 2 is dropped. Notes 1 and 3 are rebased from tick 480 to 0 and 960, then
        // halved to 0 and 480. Their 240-tick lengths become 120, and the deltas come out as 120,
        // 360 and 120.
        MidiFile path = new MelodyPathFactory().buildPathRange(sequence, PlaybackSpeed.TWICE_FASTER, 1, 3);
        assertEquals(480, path.getResolution());
        assertEquals("[TempoRecord tick=0 delta=0 tempo=500000, NoteOn tick=0 delta=0 ch=0 note=62 vel=80, NoteOff tick=120 delta=120 ch=0 note=62 vel=0, "
                + "NoteOn tick=480 delta=360 ch=0 note=65 vel=80, NoteOff tick=600 delta=120 ch=0 note=65 vel=0]", path.getTracks().get(0).getEvents().toString());
    }

    @Test
    public void clefIsTrebleWhereItFitsThenBassElseRejected() {
        // Treble (0) fits spans from 48 up to 96, and bass (1) fits 24 to 47. A span from 47 to 73
        // fits neither and throws.
        assertEquals(0, StaffRenderer.chooseClef(melody(48, 96)));
        assertEquals(0, StaffRenderer.chooseClef(melody(48, 72)));
        assertEquals(1, StaffRenderer.chooseClef(melody(24, 47)));
        try {
            StaffRenderer.chooseClef(melody(47, 73));
            // Reached only if no exception was thrown, which fails the test.
            assertTrue(false);
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void noteNamesAndStaffStepsFollowThePitchClassAndOctave() {
        // The octave number is pitch / 12, so 60 is C5 and 23 is B1.
        assertEquals("C5", PianoNoteNames.noteName(60));
        assertEquals("C#5", PianoNoteNames.noteName(61));
        assertEquals("B1", PianoNoteNames.noteName(23));
        assertTrue(PianoNoteNames.isSharp(70));
        assertFalse(PianoNoteNames.isSharp(64));
        // Each octave has seven steps, and a sharp takes its natural's step: C#5 shares 35 with
        // C5, E5 is 37, B5 is 41, and C6 starts the next octave at 42.
        assertEquals(35, PianoNoteNames.diatonicIndex(61));
        assertEquals(37, PianoNoteNames.diatonicIndex(64));
        assertEquals(41, PianoNoteNames.diatonicIndex(71));
        assertEquals(42, PianoNoteNames.diatonicIndex(72));
    }
}
