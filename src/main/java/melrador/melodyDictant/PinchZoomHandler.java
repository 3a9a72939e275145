/*
 * Turns touch events into a horizontal span between a left and a right x bound. When a second
 * finger goes down, the bounds become the two pointers' x positions. During a pinch, the
 * ScaleGestureDetector callbacks recentre the bounds on the focus, with a width equal to the
 * current x span. onTouch clears the changed and ended flags on every event, so callers must read
 * the flags and bounds right after each onTouch call.
 */
package melrador.melodyDictant;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class PinchZoomHandler implements ScaleGestureDetector.OnScaleGestureListener {

    private Context context;
    private ScaleGestureDetector detector;
    private float leftBound;
    private float rightBound;
    private float initialLeft = -1;
    private float initialRight = -1;
    private float span;
    private boolean ended;
    private float focusX;
    private boolean changed;

    public PinchZoomHandler(Context appContext) {
        context = appContext;
        detector = new ScaleGestureDetector(context, this);
    }

    /**
     * Flags are reset first, then the pointer-down check may set both, then the detector may set
     * changed in onScale or ended in onScaleEnd within the same call.
     */
    public void onTouch(MotionEvent event) {
        ended = false;
        changed = false;

        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        int pointerId = event.getPointerId(actionIndex);

        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_DOWN) {
            // Only exactly two pointers set the bounds, with the lower x on the left; e.g. fingers
            // at 300 and 120 give bounds 120 and 300.
            if (event.getPointerCount() == 2) {
                int id0 = event.getPointerId(0);
                int id1 = event.getPointerId(1);
                float firstX = event.getX(event.findPointerIndex(id0));
                float secondX = event.getX(event.findPointerIndex(id1));

                if (firstX < secondX) {
                    leftBound = firstX;
                    rightBound = secondX;
                } else {
                    leftBound = secondX;
                    rightBound = firstX;
                }

                changed = true;
                ended = true;
            }
        }

        detector.onTouchEvent(event);
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean isEnded() {
        return ended;
    }

    public float getLeftBound() {
        return leftBound;
    }

    public float getRightBound() {
        return rightBound;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        if (detector.isInProgress()) {
            float spanX = scaleGestureDetector.getCurrentSpanX();
            span = Math.abs(spanX);

            focusX = scaleGestureDetector.getFocusX();

            // The span is centred on the focus; e.g. focus 400 and span 200 give bounds 300 and
            // 500.
            leftBound = focusX - span/2;
            rightBound = focusX + span/2;

            changed = true;
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Always accept the gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        ended = true;
    }
}
