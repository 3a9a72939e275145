/*
 * Converts an integer pitch, counted as 12 semitones per octave, into a sharp-spelled name with an
 * octave number, a black-key flag and a diatonic staff-step index.
 */
package melrador.piano;

public class PianoNoteNames {
    private static String[] noteNames = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
    private static int[] diatonicSteps = {0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6, 6};

    /**
     * Pitch 61 gives class 1 and octave 5, so "C#5".
     */
    public static String noteName(int pitch) {
        int pitchClass = pitch % 12;
        int octave = octaveOf(pitch);

        return noteNames[pitchClass] + octave;
    }

    public static int octaveOf(int pitch) {
        return pitch / 12;
    }

    public static boolean isSharp(int pitch) {
        String name = noteName(pitch);
        return name.contains("#");
    }

    public static int diatonicIndex(int pitch) {
        int pitchClass = pitch % 12;
        int octave = octaveOf(pitch);

        // Seven steps per octave, and a sharp shares its natural's step, so pitch 61 gives 0 + 5*7
        // = 35.
        return diatonicSteps[pitchClass] + octave*7;
    }
}
