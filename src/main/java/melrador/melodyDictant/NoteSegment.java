/*
 * Holds one note as a note-on and note-off event pair, with the tempo and resolution used to turn
 * their ticks into x positions. Those positions are computed once in the constructor by
 * ByteUtils.scaleDuration and cached in startX and endX. The static shift helpers build new event
 * objects with ticks moved earlier. The path factory uses them to rebase a range to zero, and
 * copyNote uses them with a zero shift to duplicate a note's events. The state stays null until
 * setState is called.
 */
package melrador.melodyDictant;

import com.b.util.ByteUtils;

/**
 * One note: its start and end points, the tempo and resolution for the x mapping, and the cached x
 * positions.
 */
public class NoteSegment {

    private NoteState state;
    private com.midifile.core.events.NoteOn startPoint;
    private com.midifile.core.events.NoteOff endPoint;
    private int tempo;
    private int resolution;
    /**
     * Public and cached: they are not recomputed if a tick changes later, and findNoteAt reads
     * them directly.
     */
    public long startX;
    public long endX;

    public NoteSegment(com.midifile.core.events.NoteOn startPoint, com.midifile.core.events.NoteOff endPoint, int tempo, int resolution) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.tempo = tempo;
        this.resolution = resolution;

        startX = ByteUtils.scaleDuration(this.startPoint.getTick(), tempo, resolution);
        endX = ByteUtils.scaleDuration(this.endPoint.getTick(), tempo, resolution);
    }

    /**
     * Zero-shift overload; returns a new NoteOff with the same tick and fields, which copyNote
     * relies on to detach the copy's events.
     */
    public static com.midifile.core.events.NoteOff shiftEndPoint(com.midifile.core.events.NoteOff endPoint) {
        return shiftEndPoint(endPoint, 0);
    }

    /**
     * Returns a new end point whose tick is moved earlier by shiftTicks; the other fields are
     * copied as they are.
     */
    public static com.midifile.core.events.NoteOff shiftEndPoint(com.midifile.core.events.NoteOff endPoint, int shiftTicks) {
        return new com.midifile.core.events.NoteOff(
                endPoint.getTick() - shiftTicks,
                endPoint.getDelta(),
                endPoint.getChannel(),
                endPoint.getPitch(),
                endPoint.getVelocity()
        );
    }

    public static com.midifile.core.events.NoteOn shiftStartPoint(com.midifile.core.events.NoteOn startPoint) {
        return shiftStartPoint(startPoint, 0);
    }

    /**
     * Subtracts shiftTicks from the tick and keeps the delta; e.g. tick 1200 with shift 960 gives
     * 240, and a shift larger than the tick gives a negative tick.
     */
    public static com.midifile.core.events.NoteOn shiftStartPoint(com.midifile.core.events.NoteOn startPoint, int shiftTicks) {
        return new com.midifile.core.events.NoteOn(
                startPoint.getTick() - shiftTicks,
                startPoint.getDelta(),
                startPoint.getChannel(),
                startPoint.getPitch(),
                startPoint.getVelocity()
        );
    }

    /**
     * New start and end events come from the zero-shift helpers, so a pitch change on the copy
     * does not reach the original; x positions are recomputed from the same ticks, and the state
     * is not copied, so it starts null.
     */
    public static NoteSegment copyNote(NoteSegment original) {
        com.midifile.core.events.NoteOn startPoint = shiftStartPoint(original.getStartPoint());
        com.midifile.core.events.NoteOff endPoint = shiftEndPoint(original.getEndPoint());

        return new NoteSegment(
                startPoint,
                endPoint,
                original.getTempo(),
                original.getResolution()
        );
    }

    public com.midifile.core.events.NoteOn getStartPoint() {
        return startPoint;
    }

    public void setState(NoteState newState) {
        this.state = newState;
    }

    public com.midifile.core.events.NoteOff getEndPoint() {
        return endPoint;
    }

    public long getStartX() { return startX; }

    public long getEndX() { return endX; }

    public NoteState getState() {
        return state;
    }

    public int getTempo() {
        return tempo;
    }

    public int getResolution() {
        return resolution;
    }
}
