/*
 * Builds a one-track MIDI file from a range of a note sequence. The tempo record goes in first,
 * then the note-on and note-off events of each note whose state is not NotInitialized. All of them
 * are shifted so the first note of the range starts at tick zero. When the speed is not NORMAL,
 * every event's tick and delta are then multiplied by the speed factor in place.
 */
package melrador.melodyDictant;

import com.midifile.core.MidiTrack;

import java.util.ArrayList;
import java.util.Iterator;

public class MelodyPathFactory {
    /**
     * Covers index 0 through size minus one; an empty note list makes getNote(0) in buildPathRange
     * throw IndexOutOfBoundsException.
     */
    public com.midifile.core.MidiFile buildPath(NoteSequence input, PlaybackSpeed speed) {
        return buildPathRange(input, speed, 0, input.getNotes().size() - 1);
    }

    public com.midifile.core.MidiFile buildPathRange(NoteSequence input, PlaybackSpeed speed, int minNote, int maxNote) {
        MidiTrack track = new MidiTrack();
        track.insertEvent(input.getTiming());

        // The shift comes from the note at minNote whether it is skipped or not, so that note
        // lands at tick 0; e.g. a range starting at tick 960 moves a note at 1200 to 240.
        int shiftBy = (int)input.getNote(minNote).getStartPoint().getTick();

        // Skipped notes are left out of the track
        for (int i = minNote; i <= maxNote; ++i) {
            NoteSegment segment = input.getNote(i);
            if (segment.getState() != NoteState.NotInitialized) {
                track.insertEvent(NoteSegment.shiftStartPoint(segment.getStartPoint(), shiftBy));
                track.insertEvent(NoteSegment.shiftEndPoint(segment.getEndPoint(), shiftBy));
            }
        }

        ArrayList<MidiTrack> tracks = new ArrayList<>();
        tracks.add(track);
        com.midifile.core.MidiFile path = new com.midifile.core.MidiFile(input.getResolution(), tracks);

        if (speed != PlaybackSpeed.NORMAL) {
            scalePath(path, speed.getFactor());
        }

        return path;
    }

    public void scalePath(com.midifile.core.MidiFile path, float speedFactor) {
        Iterator<MidiTrack> iterator = path.getTracks().iterator();
        while (iterator.hasNext()) {
            MidiTrack track = iterator.next();
            for (com.midifile.core.events.TimedRecord event : track.getEvents()) {
                long tick = event.getTick();
                long delta = event.getDelta();

                // Both the absolute tick and the delta are scaled and truncated to long; with
                // TWICE_SLOWER a tick of 240 becomes 480, with TWICE_FASTER a tick of 241 becomes
                // 120.
                event.setTick((long)(tick*speedFactor));
                event.setDelta((long)(delta*speedFactor));
            }
        }
    }
}
