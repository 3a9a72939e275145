/*
 * Horizontal scroller for the keyboard that watches for pinch gestures. Every intercepted event
 * goes to the scale detector. While a pinch is in progress the scroller does not intercept, which
 * leaves the touches to its child; otherwise it intercepts as a plain HorizontalScrollView would.
 * The scale callbacks just return true, so the detector keeps tracking the gesture.
 */
package melrador.piano;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.HorizontalScrollView;

public class PianoHorizontalScrollView extends HorizontalScrollView implements ScaleGestureDetector.OnScaleGestureListener {

    private int scrollCoord = 0;
    private ScaleGestureDetector scaleDetector;

    public PianoHorizontalScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setScrollCoord(int scrollCoord) {
        this.scrollCoord = scrollCoord;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

}
