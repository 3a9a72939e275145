/*
 * Draws a piano keyboard for a range of keys and turns touches into key press and release events
 * for its KeyListeners. setInstrument clips the key range, and setWhiteKeysPerDisplay derives key
 * sizes from the inherited screenWidth and viewHeight. onMeasure reports a width that covers every
 * white key, so the enclosing PianoHorizontalScrollView can scroll it. Each onDraw rebuilds the
 * hit areas that findKeyAt searches, so touch handling relies on the last draw. One key at a time
 * is tracked in pressedKey and drawn in its pressed style.
 */
package melrador.piano;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import melrador.instruments.InstrumentInfo;
import melrador.melodyDictant.DisplayScaledView;
import melrador.melodyLibraryDemo.R;
import melrador.screen.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PianoKeyboardView extends DisplayScaledView implements View.OnTouchListener {

    private int firstKey;
    private int lastKey;
    private int firstOctave;
    private PianoHorizontalScrollView pianoKeysContainer;
    private int whiteKeyWidth;
    private int blackKeyWidth;
    private int blackKeyHeight;
    private int whiteKeysPerDisplay;
    private int activePointerId;
    /**
     * KeyArea hit rectangles in draw order, white keys before black keys.
     */
    List keys = new ArrayList();
    List keyListeners = new ArrayList();
    private  int keyboardWidth;
    private boolean showKeys;

    /**
     * Holds 0 until the first touch, the hit key while a key is pressed, and -1 after a release;
     * onDraw highlights the key equal to it.
     */
    int pressedKey = 0;
    private static byte[] whiteKeyPattern = {1, 0, 1, 0, 1, 1, 0, 1, 0, 1, 0, 1};
    private InstrumentInfo instrument;
    /**
     * Stays -1 until setInstrument supplies an octave, and onMeasure scrolls only once it is set.
     */
    private int targetOctave = -1;
    private boolean initialScrollDone = false;

    public PianoKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
    }

    private int findKeyAt(float x, float y) {
        // Black keys overlap the top of the white keys, so they are tried first, and only when the
        // touch is within blackKeyHeight of the top. Edges are exclusive, so a touch exactly on a
        // boundary falls through to the white pass or to 0.
        if (y <= blackKeyHeight) {
            for (int i = 0; i < keys.size(); i++) {
                KeyArea ka = (KeyArea) keys.get(i);
                if (!ka.isWhite() && x > ka.getLeft() && x < ka.getRight()) {
                    return ka.getKey();
                }
            }
        }

        for (int i = 0; i < keys.size(); i++) {
            KeyArea ka = (KeyArea) keys.get(i);
            if (ka.isWhite() && x > ka.getLeft() && x < ka.getRight()) {
                return ka.getKey();
            }
        }
        // 0 means no key was hit, and pressKeyAt still passes it to the listeners as the pressed
        // key.
        return 0;
    }

    private int minOf(int a, int b) {
        return a < b ? a : b;
    }

    private int textHalfWidth(Paint p, String noteName) {
        return (int)(p.measureText(noteName, 0, noteName.length()) / 2);
    }

    private Paint createKeyNamePaint(int rectBottom) {
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.KeyNameTextColor));
        p.setTextSize(rectBottom/2);
        return p;
    }

    private void drawKeyName(Canvas canvas, float right, float left, String noteName) {
        // The name box is a square whose side is whiteKeyWidth minus two margins, centred on the
        // key and one margin above the bottom. With a 77 px key and a margin that converts to 8
        // px, the box is 61 px wide.
        float margin = ScreenUtils.dpToPx(4, getContext());
        float rectHeight = whiteKeyWidth - 2 * margin;
        float rectLeft = left + ((right - left) / 2) - rectHeight/2;
        float rectRight = left + ((right - left)/2) + rectHeight/2;
        float rectBottom = viewHeight - margin;
        float rectTop = viewHeight - margin - rectHeight;

        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.KeyNameRectColor));
        p.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, p);
        Paint textPaint = createKeyNamePaint((int)rectHeight);
        // Subtracting half the measured text width centres the text horizontally in the box. The
        // baseline sits half the font's top extent below the box's centre line, which roughly
        // centres the glyphs. The text size is half the box side.
        float xPos = rectLeft + rectHeight/2 - textHalfWidth(textPaint, noteName);
        float yPos = rectBottom - rectHeight/2 + (Math.abs(textPaint.getFontMetrics().top)/2);
        canvas.drawText(noteName, xPos, yPos, textPaint);
    }

    private void drawBlackKey(Canvas canvas, boolean pressed, float xPos, int key) {
        // xPos is the right edge of the preceding white key, so the black key straddles the
        // boundary between two white keys.
        float left = xPos - (blackKeyWidth / 2);
        float right = xPos + (blackKeyWidth / 2);
        Drawable blackKey;
        if (pressed) {
            blackKey = getResources().getDrawable(R.drawable.pressed_black_key);
        } else {
            blackKey = getResources().getDrawable(R.drawable.black_key);
        }

        blackKey.setBounds((int)left, 0, (int)right, blackKeyHeight);
        blackKey.draw(canvas);
        // The black hit area covers only the top band, which matches findKeyAt's height test.
        KeyArea keyArea = new KeyArea(key, false, left, 0,  right, blackKeyHeight);
        keys.add(keyArea);
    }

    private float drawWhiteKey(Canvas canvas, boolean pressed, float left, int key) {
        float right = left + whiteKeyWidth;
        Drawable whiteKey;
        if (pressed) {
            whiteKey = getResources().getDrawable(R.drawable.pressed_white_key);;
        } else {
            whiteKey = getResources().getDrawable(R.drawable.white_key);
        }

        whiteKey.setBounds((int)left, 0, (int)(left + whiteKeyWidth), viewHeight);
        whiteKey.draw(canvas);
        if (showKeys) {
            drawKeyName(canvas, right, left, PianoNoteNames.noteName(key));
        }

        KeyArea keyArea = new KeyArea(key, true, left, 0,  right, viewHeight);
        keys.add(keyArea);
        // Returning the right edge lets the next white key start where this one ends.
        return right;
    }

    private int maxOfKeys(int a, int b) {
        return a > b ? a : b;
    }

    private int halve(int value) {
        return (int)(value * 0.5);
    }

    private int blackKeyWidthFor(int whiteKeyWidth) {
        // Example: a 77 px white key gives (77 * 3) / 4 = 57 px, since integer division drops the
        // remainder.
        return (whiteKeyWidth * 3) / 4;
    }

    /**
     * Returns dividend divided by divisor.
     */
    private int quotient(int divisor, int dividend) {
        return dividend / divisor;
    }

    private void updateKeyLayout() {
        // Integer division: a 1080 px screen with 14 white keys per display gives 77 px keys and
        // leaves 2 px unused. A whiteKeysPerDisplay of 0 throws ArithmeticException.
        whiteKeyWidth = quotient(whiteKeysPerDisplay, screenWidth);
        blackKeyWidth = blackKeyWidthFor(whiteKeyWidth);
        blackKeyHeight = halve(viewHeight);
        // This width depends on firstKey and lastKey, so setInstrument must come before
        // setWhiteKeysPerDisplay for the width to match the drawn keys.
        keyboardWidth = countWhiteKeys() * whiteKeyWidth;

    }

    private void pressKeyAt(float x, float y) {
        int key = findKeyAt(x, y);
        Log.i("MelodyDictant", "Pressed key = " + Integer.toString(key));
        // Releasing the previous key before pressing the new one means a second finger moves the
        // press rather than adding one. Right after a release, this reports -1 as the released
        // key.
        notifyKeyReleased(pressedKey);
        pressedKey = key;
        invalidate();
        notifyKeyPressed(pressedKey);
    }

    private void releasePressedKey() {
        notifyKeyReleased(pressedKey);
        Log.i("MelodyDictant", "Released key sound = " + Integer.toString(pressedKey));
        pressedKey = -1;
        invalidate();
    }

    /**
     * Checks firstKey up to and including lastKey, the keys onDraw draws.
     */
    private int countWhiteKeys() {
        int whiteKeysCount = 0;
        for(int i = firstKey; i <= lastKey; i++) {
            if (!PianoNoteNames.isSharp(i)) {
                whiteKeysCount++;
            }
        }
        return whiteKeysCount;
    }

    private void notifyKeyReleased(int pressedKey) {
        for (Object keyListener : keyListeners) {
            KeyListener listener = (KeyListener)keyListener;
            listener.onKeyReleased(pressedKey);
        }
    }

    private void notifyKeyPressed(int pressedKey) {
        for (Object keyListener : keyListeners) {
            KeyListener listener = (KeyListener)keyListener;
            listener.onKeyPressed(pressedKey);
        }
    }

    public void initDisplay() {
        // Scrolls to the target octave's C, counting the white keys from the first key shown,
        // which need not be a C.
        int octavesDiff = targetOctave - firstOctave;
        // Example: targetOctave 4, firstOctave 2, diatonicIndex(firstKey) % 7 equal to 5 and 77 px
        // keys give (14 - 5) * 77 = 693 px. setPianoKeysContainer must have been called before
        // this runs.
        int x = (octavesDiff * 7 - PianoNoteNames.diatonicIndex(firstKey) % 7) * whiteKeyWidth;
        pianoKeysContainer.scrollTo(x, 0);
        pianoKeysContainer.invalidate();
    }

    public void setInstrument(InstrumentInfo instrument, int minPianoKey, int maxPianoKey, int targetOctave) {
        this.instrument = instrument;
        this.targetOctave = targetOctave;
        // The shown range is the overlap of the instrument's range and the given bounds, so an
        // instrument spanning 21 to 108 with bounds 36 to 84 shows 36 to 84. Key sizes are not
        // recomputed here.
        this.firstKey = maxOfKeys(this.instrument.lowKey, minPianoKey);
        this.lastKey = minOf(this.instrument.highKey, maxPianoKey);
        firstOctave = PianoNoteNames.octaveOf(firstKey);
    }

    public void addKeyListener(KeyListener keyListener) {
        keyListeners.add(keyListener);
    }

    public int getWhiteKeysPerDisplay() {
        return whiteKeysPerDisplay;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The hit areas are drawn anew below, so the last draw's areas go.
        keys.clear();
        Paint p = new Paint();
        p.setColor(Color.parseColor("#7B7D77"));
        p = new Paint();
        p.setColor(Color.BLACK);
        canvas.drawColor(Color.BLACK);
        int left = 0;
        int numberOfKeys = lastKey - firstKey + 1;

        // White keys are drawn first so the black keys of the second pass paint over their upper
        // parts.
        for(int id = firstKey, i = 0; i < numberOfKeys; i++) {
            if (!PianoNoteNames.isSharp(id)) {
                if (id == pressedKey) {
                    left = (int) drawWhiteKey(canvas, true, left, id);
                } else {
                    left = (int) drawWhiteKey(canvas, false, left, id);
                }
            }
            id++;
        }

        left = 0;
        // In this pass left advances by one white key width after each white key, so each black
        // key is centred on the right edge of the white key before it.
        for(int id = firstKey, i = 0; i < numberOfKeys; i++) {
            if (PianoNoteNames.isSharp(id)) {
                if (id == pressedKey) {
                    drawBlackKey(canvas, true, left, id);
                } else {
                    drawBlackKey(canvas, false, left, id);
                }
            } else {
                left += whiteKeyWidth;
            }
            id++;
        }
        // The first scroll waits for the first draw outside the layout editor and then happens
        // only once.
        if (!this.isInEditMode() && !initialScrollDone) {
            initDisplay();
            initialScrollDone = true;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width ignores the parent's measure spec, so the view can be wider than the screen
        // inside the scroll view.
        setMeasuredDimension(keyboardWidth, viewHeight);
        // measured dimensions have changed, we should scroll to correct position

        if (targetOctave != -1) {
            initDisplay();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the pointer from the most recent down is tracked, so lifting any other finger keeps
        // the current key sounding. Move events are not handled, so sliding a finger does not
        // change the key.
        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        int pointerId = event.getPointerId(actionIndex);
        float x = event.getX(actionIndex);
        float y = event.getY(actionIndex);

        if (action == MotionEvent.ACTION_DOWN) {
            activePointerId = pointerId;
            Log.i("MelodyDictant", "ACTION_DOWN  x=" + x + " y =" + y);
            pressKeyAt(x, y);
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            activePointerId = pointerId;
            Log.i("MelodyDictant", "ACTION_POINTER_DOWN x=" + x + " y =" +y);
            pressKeyAt(x, y);
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            if (pointerId == activePointerId) {
                releasePressedKey();
            }
            Log.i("MelodyDictant", "ACTION_POINTER_UP x= " + x + " y =" + y);
        } else if (action == MotionEvent.ACTION_UP) {
           if (pointerId == activePointerId) {
                releasePressedKey();
            }
           Log.i("MelodyDictant", "ACTION_UP x=" + x + " y =" + y);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            Log.i("MelodyDictant", "ACTION_CANCEL x=" + x + " y =" + y);
            // A cancel releases the key whichever pointer it comes from.
            releasePressedKey();
        }
        // Returning true consumes every event, so later pointer events keep arriving at this
        // listener.
        return true;
    }

    public void setPianoKeysContainer(PianoHorizontalScrollView container) {
        this.pianoKeysContainer = container;
    }

    public void setShowKeys(boolean showKeys) {
        this.showKeys = showKeys;
        invalidate();
    }

    public void setWhiteKeysPerDisplay(int whiteKeysPerDisplay) {
        // Old hit areas are dropped first. The layout request makes onMeasure report the new
        // keyboard width, and the redraw rebuilds the areas.
        keys.clear();
        this.whiteKeysPerDisplay = whiteKeysPerDisplay;
        updateKeyLayout();
        requestLayout();
        invalidate();
    }

}
