package melrador.melodyDictant;

import com.b.a.b_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Builds the playable path for a note sequence, optionally for a sub-range and at a changed speed.
 */
public class MelodyPathFactory {
    /**
     * Covers every note; an empty sequence makes maxNote -1 and getNote(0) fails.
     */
    public com.b.a.a_2 buildPath(NoteSequence input, PlaybackSpeed speed) {
        return buildPathRange(input, speed, 0, input.getNotes().size() - 1);
    }

    /**
     * minNote and maxNote are inclusive indexes into the sequence's notes.
     */
    public com.b.a.a_2 buildPathRange(NoteSequence input, PlaybackSpeed speed, int minNote, int maxNote) {
        b_2 track = new b_2();
        track.a(input.getTiming());

        // Times are rebased so the first note of the range starts at tick 0; a note at 960 with
        // minNote starting at 960 plays at 0.
        int shiftBy = (int)input.getNote(minNote).getStartPoint().getTick();

        // Skipped notes are left out of the track
        for (int i = minNote; i <= maxNote; ++i) {
            NoteSegment segment = input.getNote(i);
            // Only NotInitialized notes are dropped; HelperNote and Initialized notes both play.
            if (segment.getState() != NoteState.NotInitialized) {
                // Fresh copies are added, so the sequence's own points keep their original ticks.
                track.a(NoteSegment.shiftPoint(segment.getStartPoint(), shiftBy));
                track.a(NoteSegment.shiftFrame(segment.getEndPoint(), shiftBy));
            }
        }

        ArrayList<b_2> tracks = new ArrayList<>();
        tracks.add(track);
        com.b.a.a_2 path = new com.b.a.a_2(input.getOffset(), tracks);

        // NORMAL has factor 1.0, so scaling would change nothing.
        if (speed != PlaybackSpeed.NORMAL) {
            scalePath(path, speed.getFactor());
        }

        return path;
    }

    /**
     * Multiplies both times of every event in every track by speedFactor, in place; 0.5 halves the
     * times, so playback runs twice as fast.
     */
    public void scalePath(com.b.a.a_2 path, float speedFactor) {
        Iterator iterator = path.b().iterator();
        while (iterator.hasNext()) {
            b_2 track = (b_2) iterator.next();
            for (com.midifile.core.events.TimedRecord event : (TreeSet<com.midifile.core.events.TimedRecord>) track.a()) {
                long start = event.getTick();
                long end = event.getDelta();

                // The cast truncates toward zero, so odd ticks at 0.5 lose half a tick: 7 becomes
                // 3.
                event.setTick((long)(start*speedFactor));
                event.setDelta((long)(end*speedFactor));
            }
        }
    }
}
