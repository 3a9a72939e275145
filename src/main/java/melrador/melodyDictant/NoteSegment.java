package melrador.melodyDictant;

import com.b.util.ByteUtils;

/**
 * One note: its start and end points, the index pair passed to the x mapping, and the cached x
 * positions.
 */
public class NoteSegment {

    private NoteState state;
    private com.midifile.core.events.NoteOn startPoint;
    /**
     * state stays null until setState is called.
     */
    private com.midifile.core.events.NoteOff endPoint;
    private int startIndex;
    private int endIndex;
    public long startX;
    public long endX;

    public NoteSegment(com.midifile.core.events.NoteOn startPoint, com.midifile.core.events.NoteOff endPoint, int startIndex, int endIndex) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.startIndex = startIndex;
        this.endIndex = endIndex;

        // startX and endX are computed once here and are not recomputed if the points are changed
        // later.
        startX = ByteUtils.scaleDuration(this.startPoint.getTick(), startIndex, endIndex);
        endX = ByteUtils.scaleDuration(this.endPoint.getTick(), startIndex, endIndex);
    }

    /**
     * Overload with no shift, used to copy a point.
     */
    public static com.midifile.core.events.NoteOff shiftFrame(com.midifile.core.events.NoteOff frame) {
        return shiftFrame(frame, 0);
    }

    /**
     * Returns a new frame whose first time is moved earlier by shiftTicks; the other fields are
     * copied as they are.
     */
    public static com.midifile.core.events.NoteOff shiftFrame(com.midifile.core.events.NoteOff frame, int shiftTicks) {
        return new com.midifile.core.events.NoteOff(
                frame.getTick() - shiftTicks,
                frame.getDelta(),
                frame.getChannel(),
                frame.getPitch(),
                frame.getVelocity()
        );
    }

    public static com.midifile.core.events.NoteOn shiftPoint(com.midifile.core.events.NoteOn point) {
        return shiftPoint(point, 0);
    }

    public static com.midifile.core.events.NoteOn shiftPoint(com.midifile.core.events.NoteOn point, int shiftTicks) {
        return new com.midifile.core.events.NoteOn(
                point.getTick() - shiftTicks,
                point.getDelta(),
                point.getChannel(),
                point.getPitch(),
                point.getVelocity()
        );
    }

    /**
     * Deep copy of the points with no shift; state is not copied, so the copy's state is null.
     */
    public static NoteSegment copyNote(NoteSegment original) {
        com.midifile.core.events.NoteOn startPoint = shiftPoint(original.getStartPoint());
        com.midifile.core.events.NoteOff endPoint = shiftFrame(original.getEndPoint());

        return new NoteSegment(
                startPoint,
                endPoint,
                original.getStartIndex(),
                original.getEndIndex()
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

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
}
