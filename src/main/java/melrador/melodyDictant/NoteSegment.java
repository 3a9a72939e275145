package melrador.melodyDictant;

import com.b.util.ByteUtils;

/**
 * One note: its start and end points, the index pair passed to the x mapping, and the cached x
 * positions.
 */
public class NoteSegment {

    private NoteState state;
    private com.b.a.a.g startPoint;
    /**
     * state stays null until setState is called.
     */
    private com.b.a.a.f endPoint;
    private int startIndex;
    private int endIndex;
    public long startX;
    public long endX;

    public NoteSegment(com.b.a.a.g startPoint, com.b.a.a.f endPoint, int startIndex, int endIndex) {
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
    public static com.b.a.a.f shiftFrame(com.b.a.a.f frame) {
        return shiftFrame(frame, 0);
    }

    /**
     * Returns a new frame whose first time is moved earlier by shiftTicks; the other fields are
     * copied as they are.
     */
    public static com.b.a.a.f shiftFrame(com.b.a.a.f frame, int shiftTicks) {
        return new com.b.a.a.f(
                frame.getTick() - shiftTicks,
                frame.getDelta(),
                frame.b(),
                frame.getPitch(),
                frame.h()
        );
    }

    public static com.b.a.a.g shiftPoint(com.b.a.a.g point) {
        return shiftPoint(point, 0);
    }

    public static com.b.a.a.g shiftPoint(com.b.a.a.g point, int shiftTicks) {
        return new com.b.a.a.g(
                point.getTick() - shiftTicks,
                point.getDelta(),
                point.b(),
                point.getPitch(),
                point.h()
        );
    }

    /**
     * Deep copy of the points with no shift; state is not copied, so the copy's state is null.
     */
    public static NoteSegment copyNote(NoteSegment original) {
        com.b.a.a.g startPoint = shiftPoint(original.getStartPoint());
        com.b.a.a.f endPoint = shiftFrame(original.getEndPoint());

        return new NoteSegment(
                startPoint,
                endPoint,
                original.getStartIndex(),
                original.getEndIndex()
        );
    }

    public com.b.a.a.g getStartPoint() {
        return startPoint;
    }

    public void setState(NoteState newState) {
        this.state = newState;
    }

    public com.b.a.a.f getEndPoint() {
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
