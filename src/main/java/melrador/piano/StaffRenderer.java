/*
 * Implements NoteDrawer by drawing a five-line staff and one coloured note head per rectangle,
 * with the colour set by the note's role: user, wrong, helper, or a '?' placeholder. The rect
 * height is split into 16 line spacings. A pitch becomes a diatonic index through PianoNoteNames,
 * then an offset from the current clef's lowest note. That offset sets the head's height and
 * whether ledger blocks are drawn above or below. The clef field is read by every layout step, so
 * it must be set through setClef (chooseClef can pick it from a sequence) before drawing.
 */
package melrador.piano;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import melrador.melodyDictant.NoteDrawer;
import melrador.melodyDictant.NoteSegment;
import melrador.melodyDictant.NoteSequence;
import melrador.melodyLibraryDemo.R;

import java.util.ArrayList;

public class StaffRenderer implements NoteDrawer {
    /**
     * Used only to resolve colour resources when paints are built.
     */
    private Context context;
    // 0 for treble clef, 1 for bass clef
    private int clef = 0;

    public StaffRenderer(Context context) {
        this.context = context;
    }

    /**
     * The vertical unit is half a line spacing, and y = (27 - offset + 2) half-spacings. Treble
     * example: pitch 60 gives index 35 and offset 7, so y = 22 half-spacings = 11 spacings, on the
     * first lower ledger.
     */
    private float noteY(int i, int height) {
        // height / 16 is integer division, the same as lineSpacing, so heads line up with the
        // drawn lines.
        float halfSpacing = height / 16 / 2.0F;
        return linePosition(i) * halfSpacing + halfSpacing * 2.0F;
    }

    private int halfTextWidth(Paint paint, String s) {
        float width = paint.measureText(s, 0, s.length());
        return (int) (width / 2);
    }

    /**
     * The 16 spacings hold a ledger block above, the five staff lines and a ledger block below.
     */
    private int lineSpacing(Rect bounds) {
        return (bounds.bottom - bounds.top)/16;
    }

    /**
     * An empty sequence fits treble. Treble wins when both ranges fit, so a melody inside 48..72
     * gets treble. Bass is chosen only when some note is below 48 and all notes lie within 24..72.
     */
    public static int chooseClef(NoteSequence sequence) {
        ArrayList<NoteSegment> notes = sequence.getNotes();
        if (fitsTreble(notes)) {
            return 0;
        }
        if (fitsBass(notes)) {
            return 1;
        }

        // Reached when the notes exceed both ranges, for example one pitch below 48 and another
        // above 72.
        throw new IllegalArgumentException("Melody should contain sound that could be render only in BASS or BASE music key.");
    }

    /**
     * Counts up from size 2, re-measuring the glyph at each step, and returns the first integer
     * size at which the glyph is wider than width.
     */
    private Paint fitTextPaint(String s, int width) {
        Paint paint = new Paint();
        Rect bounds = new Rect();
        // The search starts from size 2.
        float size = 2;
        paint.setTextSize(2);
        paint.getTextBounds(s, 0, s.length(), bounds);

        while (bounds.width() <= width) {
            size++;
            paint.setTextSize(size);
            paint.getTextBounds(s, 0, s.length(), bounds);
        }

        return paint;
    }

    private void drawNoteHead(Canvas canvas, int center, float y, int height, Paint paint) {
        // The radius is height / 2 with integer division, so the head's diameter is about one line
        // spacing.
        canvas.drawCircle(center, y, height/2, paint);
    }

    private void drawNote(Canvas canvas, Rect bounds, NoteSegment note, Paint paint) {
        // The staff is redrawn on each call so a note can be painted on a blank rect, and
        // drawNotePair therefore draws it twice.
        drawStaffLines(canvas, bounds);
        int pitch = note.getStartPoint().getPitch();

        boolean sharp = PianoNoteNames.isSharp(pitch);
        int i = PianoNoteNames.diatonicIndex(pitch);
        // An offset of 0 is the clef's lowest allowed note (pitch 48 in treble, 24 in bass) and 28
        // is its highest (96 or 72).
        int o = clefOffset(i);
        // The whole ledger block is drawn, not only the lines up to the note.
        if (needsLowerLedgers(o)) {
            drawLowerLedger(canvas, bounds);
        }
        if (needsUpperLedgers(o)) {
            drawUpperLedger(canvas, bounds);
        }

        float y = noteY(i, bounds.height());
        if (!sharp) {
            drawNoteHead(canvas, bounds.centerX(), y, lineSpacing(bounds), paint);
        }
        else {
            int spacing = lineSpacing(bounds);
            String s = "#";
            Paint textPaint = fitTextPaint(s, spacing);
            textPaint.setColor(Color.BLACK);
            Rect sharpBounds = new Rect();
            textPaint.getTextBounds(s, 0, 1, sharpBounds);

            // Adding half the glyph height to the baseline centres the '#' vertically on the
            // note's y.
            float textY = y + sharpBounds.height()/2;
            int x = bounds.centerX() - sharpBounds.width()/2;
            // Shifts left so the sign and head sit side by side. With spacing 20 and glyph width
            // 22, x = centre - 11 - 16, and the head then lands at x + 33 = centre + 6.
            int delta = (int) ((spacing + sharpBounds.width()) / 2.5);
            x -= delta;

            canvas.drawText(s, x, textY, textPaint);

            double dx = sharpBounds.width() * 1.5;
            drawNoteHead(canvas, (int) (x + dx), y, spacing, paint);
        }
    }

    /**
     * True when every start pitch lies in 48..96 inclusive, the same limits as lowestNote(0) and
     * highestNote(0).
     */
    private static boolean fitsTreble(ArrayList<NoteSegment> notes) {
        for (NoteSegment note: notes) {
            int pitch = note.getStartPoint().getPitch();
            if (pitch < 48)
                return false;
            if (pitch > 96)
                return false;
        }

        return true;
    }

    /**
     * Clef 0 is treble and any other value is treated as bass, here and in highestNote and
     * targetOctave.
     */
    public static int lowestNote(int clef) {
        return clef == 0? 48: 24;
    }

    /**
     * Staff and ledger lines share the user-note colour.
     */
    private Paint staffPaint() {
        return userNotePaint();
    }

    private Paint unknownNotePaint(Rect bounds) {
        Paint answer =  new Paint();
        answer.setColor(context.getResources().getColor(R.color.NotInitializedNote));
        // Text size equals the rect width, so the '?' scales with the cell.
        answer.setTextSize(bounds.width());
        return answer;
    }

    private static boolean fitsBass(ArrayList<NoteSegment> notes) {
        for (NoteSegment note: notes) {
            int pitch = note.getStartPoint().getPitch();
            if (pitch < 24)
                return false;
            if (pitch > 72)
                return false;
        }

        return true;
    }

    public static int highestNote(int clef) {
        return clef == 0? 96: 72;
    }

    private Paint wrongNotePaint() {
        // Each paint method builds a new Paint on every call, so no Paint is shared between draws.
        Paint answer = new Paint();
        answer.setColor(context.getResources().getColor(R.color.WrongNote));
        return answer;
    }

    public static int targetOctave(int clef) {
        return clef == 0? 5: 3;
    }

    private Paint helperNotePaint() {
        Paint answer = new Paint();
        answer.setColor(context.getResources().getColor(R.color.HelperNote));
        return answer;
    }

    /**
     * Counts half-spacings from the top of the rect. Offset 0 gives 27 and offset 28 gives -1, so
     * higher notes sit higher on screen.
     */
    private int linePosition(int i) {
        int o = clefOffset(i);
        return 28 - o - 1;
    }

    private Paint userNotePaint() {
        Paint paint = new Paint();
        paint.setColor(this.context.getResources().getColor(R.color.UserNote));
        return paint;
    }

    /**
     * Treble counts from index 28 (pitch 48) and bass from index 14 (pitch 24).
     */
    private int clefOffset(int i) {
        if (this.clef == 0) {
            return i - 28;
        }

        return i - 14;
    }

    /**
     * Treble offset 19 and bass offset 21 are the first positions that reach the lowest upper
     * ledger, at y = 5 and 4 spacings.
     */
    private boolean needsUpperLedgers(int o) {
        if (this.clef == 0) {
            if (o < 19)
                return false;
        }
        else {
            if (o < 21)
                return false;
        }

        return true;
    }

    /**
     * Treble offset 7 and below (y of 11 spacings or more) and bass offset 9 and below (10
     * spacings or more) reach the first line under the staff.
     */
    private boolean needsLowerLedgers(int o) {
        if (this.clef == 0) {
            if (o > 7)
                return false;
        }
        else {
            if (o > 9)
                return false;
        }

        return true;
    }

    public int getClef() {
        return clef;
    }

    public void setClef(int clef) {
        this.clef = clef;
    }

    @Override
    public void drawBlank(Canvas canvas, Rect bounds) {
        drawStaffLines(canvas, bounds);
        String s = "?";
        Paint paint = unknownNotePaint(bounds);

        // Centres the '?' horizontally within bounds, with its baseline at half of bounds.bottom.
        int x = bounds.right - bounds.left;
        x /= 2;
        x -= halfTextWidth(paint, s);
        x += bounds.left;
        int y = bounds.bottom / 2;

        canvas.drawText(s, x, y, paint);
    }

    @Override
    public void drawNote(Canvas canvas, Rect bounds, NoteSegment note) {
        // A lone note is drawn in the wrong-note colour.
        drawNote(canvas, bounds, note, wrongNotePaint());
    }

    @Override
    public void drawNotePair(Canvas canvas, Rect bounds, NoteSegment userNote, NoteSegment originalNote) {
        Paint userPaint = userNotePaint();
        // The user's note goes down first in the wrong-note colour, then the original note in the
        // user-note colour on top, so where the two coincide only the latter shows.
        drawNote(canvas, bounds, userNote, wrongNotePaint());
        drawNote(canvas, bounds, originalNote, userPaint);
    }

    public void drawStaffLines(Canvas canvas, Rect bounds) {
        Paint paint = staffPaint();
        int spacing = lineSpacing(bounds);
        int y;
        // The treble staff spans spacings 6..10 and the bass staff 5..9, leaving room for the
        // ledger blocks.
        if (getClef() == 0) {
            y = spacing * 6;
        }
        else {
            y = spacing * 5;
        }

        int count = 5;
        for (int i = 0; i < count; ++i) {
            canvas.drawLine(bounds.left, y, bounds.right, y, paint);
            y += spacing;
        }
    }

    @Override
    public void drawUserNote(Canvas canvas, Rect bounds, NoteSegment note) {
        drawNote(canvas, bounds, note, userNotePaint());
    }

    public void drawUpperLedger(Canvas canvas, Rect bounds) {
        Paint paint = staffPaint();
        int spacing = lineSpacing(bounds);
        // Lines start at one spacing: five for treble (1..5) and four for bass (1..4), ending one
        // spacing above each staff's top line.
        int y = spacing * 1;
        int count;

        if (getClef() == 0) {
            count = 5;
        }
        else {
            count = 4;
        }
        // Ledger lines cover the middle half of the rect's width.
        int half = bounds.width()/4;
        int start = bounds.centerX() - half;
        int end = bounds.centerX() + half;

        for (int i = 0; i < count; ++i) {
            canvas.drawLine(start, y, end, y, paint);
            y += spacing;
        }
    }

    @Override
    public void drawHelperNote(Canvas canvas, Rect bounds, NoteSegment note) {
        drawNote(canvas, bounds, note, helperNotePaint());
    }

    public void drawLowerLedger(Canvas canvas, Rect bounds) {
        Paint paint = staffPaint();
        int spacing = lineSpacing(bounds);

        int y;
        int count;
        // Treble ledgers sit at 11..14 spacings and bass ledgers at 10..14, starting one spacing
        // below each staff's bottom line.
        if (getClef() == 0) {
            count = 4;
            y = spacing * 11;
        }
        else {
            count = 5;
            y = spacing * 10;
        }
        int half = bounds.width()/4;
        int start = bounds.centerX() - half;
        int end = bounds.centerX() + half;

        for (int i = 0; i < count; ++i) {
            canvas.drawLine(start, y, end, y, paint);
            y += spacing;
        }
    }
}
