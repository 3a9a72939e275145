/*
 * Draws the dictant as a horizontal strip: a key image on the left, then one column per original
 * melody note, with a narrower black rest column wherever two consecutive notes are at least 200
 * apart. onMeasure rebuilds the column geometry from the model and sets the view's width to the
 * whole strip, and onDraw paints background, key, playing column, selection frame and then the
 * notes for the model's display mode. Every touch goes to both the pinch handler and the gesture
 * detector: pinch bounds become the model's range, and a single tap picks the answer position.
 * Before setModel is called, no columns are built and only the superclass drawing runs.
 */
package melrador.melodyDictant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import melrador.melodyLibraryDemo.R;
import melrador.piano.StaffRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Control for displaying melody dictant application.
 */
public class MelodyDictantRenderView extends DisplayScaledView implements
		GestureDetector.OnGestureListener, View.OnTouchListener,
		MelodyViewListener {

	/**
	 * Width of a single note column.
	 */
	private int noteWidth = 0;
	/**
	 * Width of a single rest column.
	 */
	private int restWidth;

	/**
	 * Width of key background.
	 */
	private int keyWidth = 0;

	/**
	 * Kept for building a StaffRenderer in createDrawer.
	 */
	private Context context;

	/**
	 * Handler for pinch zoom/scroll gestures.
	 */
	private PinchZoomHandler touchHelper;

	/**
	 * Drawing model.
	 */
	private MelodyDictantModel dictantModel;

	/**
	 *  X points of each column
	 */
	private List<TouchSnapshot> columnsX;

	/**
	 * Column for playing.
	 */
	int playingColumn = -1;
	/**
	 * Fed every touch event from onTouch; of its callbacks only onSingleTapUp acts.
	 */
	private GestureDetector gestureDetector;

	/**
	 * Scrollview for syncronizing scroll.
	 */
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Clef chosen in setModel from the original melody and handed to createDrawer.
	 */
	private int drawerStyle;
	/**
	 * Decoded once in init; the model's clef picks which of the two bitmaps is measured and drawn.
	 */
	private Bitmap baseKeyBitmap;
	private Bitmap bassKeyBitmap;

	/**
	 * Note columns keyed by note index; rest columns are not stored. A rebuild in onMeasure writes
	 * the same keys again, replacing the earlier columns.
	 */
	private SparseArray<TouchSnapshot> columnsByIndex = new SparseArray<TouchSnapshot>();

	/**
	 * Width to use in calculations.
	 */
	private int viewportWidth = 0;

	/**
	 * init is skipped in edit mode, so no resources are decoded there.
	 */
	public MelodyDictantRenderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode())
			init(context);
	}

	public MelodyDictantRenderView(Context context) {
		super(context);

		if (!isInEditMode())
			init(context);
	}

	/**
	 * Returns the note index of the note column that strictly contains x, or -1 over a rest, a
	 * border or the key area. Example: keyWidth 100, noteWidth 60 puts note 0 at 100–160, so x=130
	 * gives 0 and x=100 gives -1.
	 */
	private int findColumnAt(float x) {

		for (TouchSnapshot columnX : columnsX) {
			if (!columnX.isRest && columnX.leftX < x && columnX.rightX > x) {
				return columnX.noteIndex;
			}
		}
		return -1;
	}

	/**
	 * Like findColumnAt, but a position over a rest snaps to a neighbouring note: the one after it
	 * when next is true, otherwise the one before. buildColumns only inserts a rest just before a
	 * note column and after an earlier one, so i+1 and i-1 both exist and are note columns.
	 */
	private int findNoteColumn(float x, boolean next) {

		for (int i = 0; i < columnsX.size(); i++) {
			TouchSnapshot snapshot = columnsX.get(i);
			if (!(snapshot.leftX < x && snapshot.rightX > x)) {
				continue;
			}
			if (!snapshot.isRest) {
				// user touched over a note
				return snapshot.noteIndex;
			} else {
				// user touched over a rest
				if (next) {
					return columnsX.get(i + 1).noteIndex;
				} else {
					return columnsX.get(i - 1).noteIndex;
				}
			}
		}
		return -1;
	}

	/**
	 * Keeps the bitmap's aspect ratio at the target height; multiplying first limits integer
	 * truncation. Example: a 100×400 bitmap at height 800 gives 200.
	 */
	private int scaleWidth(int bitmapWidth, int bitmapHeight, int targetHeight) {
		return targetHeight * bitmapWidth / bitmapHeight;
	}

	private TouchSnapshot getColumn(int index) {
		return columnsByIndex.get(index);
	}

	/**
	 * Places columns left to right starting after the key, using the same 200 gap rule as
	 * countRests so the last right edge equals getNotesColumnsWidth. Example: keyWidth 100,
	 * noteWidth 60, restWidth 20 and a gap of 250 between notes 0 and 1 give note 0 at 100–160, a
	 * rest at 160–180 and note 1 at 180–240.
	 */
	private List<TouchSnapshot> buildColumns(ArrayList<NoteSegment> sequence) {
		float offset = keyWidth;
		List<TouchSnapshot> columns = new ArrayList<TouchSnapshot>();

		NoteSegment previous = null;
		for (int i = 0; i < sequence.size(); i++) {
			NoteSegment current = sequence.get(i);

			if (previous != null
					&& (current.getStartX() - previous.getEndX()) >= 200) {

				// there is a time distance between notes
				// create a rest column
				TouchSnapshot rest = new TouchSnapshot();
				rest.leftX = offset;
				rest.rightX = offset + restWidth;
				rest.isRest = true;
				rest.noteIndex = -1;
				offset = offset + restWidth;
				columns.add(rest);
			}

			TouchSnapshot column = new TouchSnapshot();
			column.leftX = offset;
			column.rightX = offset + noteWidth;
			column.isRest = false;
			column.noteIndex = i;
			columns.add(column);
			columnsByIndex.append(column.noteIndex, column);
			offset = offset + noteWidth;
			previous = current;
		}
		return columns;
	}

	/**
	 * Note columns are 0.3 inch and rests 0.1 inch wide at the horizontal dpi; at 320 dpi that is
	 * 96 and 32 pixels.
	 */
	private void initDisplay() {
		noteWidth = scaleDimension(0.3f, dotsPerInch);
		restWidth = scaleDimension(0.1f, dotsPerInch);
	}

	private void init(Context context) {
		this.context = context;
		viewportWidth = screenWidth;

		initDisplay();

		setOnTouchListener(this);

		baseKeyBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.base_key);
		bassKeyBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bass_key);

		touchHelper = new PinchZoomHandler(context);
		gestureDetector = new GestureDetector(context, this);
		setOnTouchListener(this);
	}

	/**
	 * The whole canvas first gets the disabled colour; only note columns inside the model's range
	 * are repainted in paper colour, so notes outside the range stay greyed.
	 */
	private void drawBackground(Canvas canvas) {
		canvas.drawColor(getResources().getColor(R.color.DisabledPaperColor));

		Paint blackPaint = new Paint();
		blackPaint.setColor(Color.BLACK);

		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.PaperColor));
		for (TouchSnapshot column : columnsX) {
			if (column.isRest) {

				// draw black background for a rest
				canvas.drawRect(column.leftX, 0, column.rightX, viewHeight,
						blackPaint);
			} else {
				if (dictantModel.inRange(column.noteIndex)) {
					canvas.drawRect(column.leftX, 0, column.rightX, viewHeight,
							paint);
				}
				canvas.drawLine(column.leftX, 0, column.leftX, viewHeight,
						blackPaint);
				canvas.drawLine(column.rightX, 0, column.rightX, viewHeight,
						blackPaint);
			}
		}

	}

	/**
	 * drawNotes passes the user's note as current and the original melody's note as original; the
	 * mode decides which drawing routine runs.
	 */
	private void drawColumn(Canvas canvas, float columnStart,
			float columnFinish, int columnNumber, NoteSegment current,
			NoteSegment original, DisplayMode displayMode, NoteDrawer drawer) {

		Rect rect = new Rect();
		rect.set((int) columnStart, 0, (int) columnFinish, viewHeight);

		// The drawing rectangle spans the column's width and the full view height.
		NoteSegment note = current;
		NoteState state = note.getState();
		if (displayMode == DisplayMode.ShowUser) {
			drawUserOnly(canvas, note, drawer, rect, state);
		}
		if (displayMode == DisplayMode.ShowUserAndMistakes) {
			drawUserAndMistakes(canvas, columnNumber, note, drawer, rect, state);
		}
		if (displayMode == DisplayMode.ShowOriginalAndMistakes) {
			drawOriginalAndMistakes(canvas, columnNumber, note, original,
					drawer, rect, state);
		}
	}

	/**
	 * Answered notes listed as mistakes are drawn with drawNote, correct answers with
	 * drawUserNote.
	 */
	private void drawUserAndMistakes(Canvas canvas, int columnNumber,
			NoteSegment current, NoteDrawer drawer, Rect rect, NoteState state) {
		switch (state) {
		case Initialized:
			if (dictantModel.isMistake(columnNumber)) {
				drawer.drawNote(canvas, rect, current);
			} else {
				drawer.drawUserNote(canvas, rect, current);
			}

			break;
		case NotInitialized:
			drawer.drawBlank(canvas, rect);
			break;
		case HelperNote:
			drawer.drawHelperNote(canvas, rect, current);
			break;
		}
	}

	/**
	 * A wrong answer is drawn paired with the original note, and an unanswered column shows the
	 * original note, revealing the melody.
	 */
	private void drawOriginalAndMistakes(Canvas canvas, int columnNumber,
			NoteSegment user, NoteSegment original, NoteDrawer drawer,
			Rect rect, NoteState state) {
		switch (state) {
		case Initialized:
			if (dictantModel.isMistake(columnNumber)) {
				drawer.drawNotePair(canvas, rect, user, original);
			} else {
				drawer.drawUserNote(canvas, rect, user);
			}

			break;
		case NotInitialized:
			drawer.drawUserNote(canvas, rect, original);
			break;
		case HelperNote:
			drawer.drawHelperNote(canvas, rect, user);
			break;
		}
	}

	private void drawUserOnly(Canvas canvas, NoteSegment current,
			NoteDrawer drawer, Rect rect, NoteState state) {
		switch (state) {
		case Initialized:
			drawer.drawUserNote(canvas, rect, current);
			break;
		case NotInitialized:
			drawer.drawBlank(canvas, rect);
			break;
		case HelperNote:
			drawer.drawHelperNote(canvas, rect, current);
			break;
		}
	}

	/**
	 * Order matters: later layers paint over earlier ones, so notes end up above the selection
	 * frame and the playing highlight. The first playable index must have a column, since
	 * drawSelection reads it without a null check.
	 */
	private void drawAll(Canvas canvas, NoteSequence user,
			NoteSequence original) {
		drawBackground(canvas);
		drawKeyBackground(canvas);
		if (playingColumn != -1) {
			TouchSnapshot column = getColumn(playingColumn);
			drawPlayingColumn(canvas, column);
			// Keeps the playing column visible while it moves.
			scrollToX(column.leftX);
		}
		drawSelection(canvas, getColumn(dictantModel.getFirstPlayableIndex()));
		drawNotes(canvas, user, original);

	}

	private void drawPlayingColumn(Canvas canvas, TouchSnapshot column) {
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.PlayingNoteColumn));
		canvas.drawRect(column.leftX, 0, column.rightX, viewHeight, paint);

	}

	/**
	 * Called on every drawNotes, so each frame uses a fresh renderer.
	 */
	private NoteDrawer createDrawer(int clef) {
		StaffRenderer renderer = new StaffRenderer(context);
		renderer.setClef(clef);
		return renderer;
	}

	/**
	 * A clef of 0 selects the base key image, any other value the bass key image;
	 * drawKeyBackground uses the same rule.
	 */
	private void computeKeyWidth() {
		// Depends on viewHeight, so it has to run after the superclass onMeasure has stored the
		// height.
		if (dictantModel.getClef() == 0) {
			keyWidth = scaleWidth(baseKeyBitmap.getWidth(),
					baseKeyBitmap.getHeight(), viewHeight);
		} else {
			keyWidth = scaleWidth(bassKeyBitmap.getWidth(),
					bassKeyBitmap.getHeight(), viewHeight);
		}
	}

	/**
	 * Scrolls only when x is left of the visible window or at or beyond its right edge, and then
	 * puts x at the left edge. Example: scrollX 0 and viewport 1080 leave x=500 alone but scroll
	 * to 1200 for x=1200.
	 */
	private void scrollToX(float x) {

		int scrollX = horizontalScrollView.getScrollX();
		if (x < scrollX) {
			horizontalScrollView.scrollTo((int) x, 0);
		} else if (x >= scrollX + viewportWidth) {

			horizontalScrollView.scrollTo((int) (x), 0);
		}
	}

	private void drawKeyBackground(Canvas canvas) {
		// The bitmap is stretched into keyWidth × viewHeight; keyWidth comes from the bitmap's
		// aspect ratio, so the image is not distorted.
		Rect bounds = new Rect(0, 0, keyWidth, viewHeight);
		if (dictantModel.getClef() == 0) {
			canvas.drawBitmap(baseKeyBitmap, null, bounds, null);
		} else {
			canvas.drawBitmap(bassKeyBitmap, null, bounds, null);
		}

	}

	/**
	 * Pairs each user note with the original note at the same index; the user melody is a copy of
	 * the original, so both lists have the same length and each index has a column.
	 */
	private void drawNotes(Canvas canvas, NoteSequence user,
			NoteSequence original) {

		NoteDrawer drawer = createDrawer(drawerStyle);
		ArrayList<NoteSegment> originalNotes = original.getNotes();
		ArrayList<NoteSegment> userNotes = user.getNotes();
		for (int i = 0; i < user.getNotes().size(); i++) {
			NoteSegment originalNote = originalNotes.get(i);
			NoteSegment userNote = userNotes.get(i);
			TouchSnapshot columnX = getColumn(i);
			drawColumn(canvas, columnX.leftX, columnX.rightX, i, userNote,
					originalNote, dictantModel.getDisplayMode(), drawer);
		}
	}

	/**
	 * Outlines the current answer position with a 6 pixel reddish frame.
	 */
	private void drawSelection(Canvas canvas, TouchSnapshot touchSnapshot) {

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);

		paint.setARGB(255, 210, 91, 91);
		canvas.drawRect(touchSnapshot.leftX, 0, touchSnapshot.rightX,
				viewHeight, paint);
	}

	/**
	 * Counts gaps of at least 200 between consecutive original notes, the same rule buildColumns
	 * uses to insert rests.
	 */
	private int countRests() {
		int rests = 0;
		ArrayList<NoteSegment> notes = dictantModel.getOriginalMelody().getNotes();
		for (int i = 1; i < notes.size(); i++) {
			NoteSegment a = notes.get(i - 1);
			NoteSegment b = notes.get(i);

			long restSize = b.getStartX() - a.getEndX();

			// display rest for gaps of at least 200
			if (restSize >= 200) {
				rests++;
			}

		}
		return rests;
	}

	/**
	 * Matches the right edge of the last column. Example: 10 notes, 2 rests and widths 60, 20 and
	 * 100 give 600 + 40 + 100 = 740.
	 */
	private int getNotesColumnsWidth() {
		return dictantModel.getOriginalMelody().getNotes().size() * noteWidth
				+ countRests() * restWidth + keyWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (dictantModel != null) {
			drawAll(canvas, dictantModel.getUserMelody(),
					dictantModel.getOriginalMelody());
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent,
	 *      android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
	 */
	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Column geometry is rebuilt on each measure; computeKeyWidth must precede buildColumns
		// because the first column starts at keyWidth. The measured width becomes the full strip
		// so the enclosing HorizontalScrollView can scroll across it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (dictantModel != null) {
			initDisplay();
			computeKeyWidth();
			columnsX = buildColumns(dictantModel.getOriginalMelody().getNotes());
			setMeasuredDimension(getNotesColumnsWidth(), viewHeight);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent,
	 *      android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
	 */
	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap on a note column moves the answer position there only if the model allows it,
		// which rules out helper notes and notes outside the range.
		int index = findColumnAt(e.getX(e.getActionIndex()));
		if (index != -1 && dictantModel.canSelect(index)) {
			dictantModel.setFirstPlayableIndex(index);
		}
		invalidate(); // Force a re-draw
		return false;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see android.view.View#onStartTemporaryDetach()
	 */
	@Override
	public void onStartTemporaryDetach() {
		super.onStartTemporaryDetach();

	}

	/**
	 * Sets model to display user dictant.
	 * 
	 * @param model
	 *            Model for user dictant.
	 * @param melodyScroller
	 *            Scroller.
	 */
	public void setModel(MelodyDictantModel model,
			HorizontalScrollView melodyScroller) {
		// requestLayout leads to onMeasure, which builds the columns that onDraw reads.
		horizontalScrollView = melodyScroller;
		dictantModel = model;
		drawerStyle = StaffRenderer.chooseClef(model.getOriginalMelody());
		model.addListener(this);

		// Invalidate the entire view since the entire graphic has changed
		requestLayout();
		invalidate();

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see melrador.melodyDictant.MelodyViewListener#onNoteChanged(melrador.melodyDictant.NoteSegment,
	 *      int)
	 */
	@Override
	public void onNoteChanged(NoteSegment note, int index) {
		// Posted to the view's queue, so the position update runs later on the UI thread.
		post(new RenderViewPositionUpdater(this, index));

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see
	 * melrador.melodyDictant.MelodyViewListener#onDataChanged()
	 */
	@Override
	public void onDataChanged() {
		// Redraws only; column geometry is rebuilt solely in onMeasure.
		invalidate();

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 *      android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The left pinch bound snaps to the next note and the right bound to the previous one. A
		// bound outside every column yields -1, which the model's hasRange treats as no range.
		// Returning true consumes every event.
		touchHelper.onTouch(event);
		gestureDetector.onTouchEvent(event);
		if (touchHelper.isChanged() || touchHelper.isEnded()) {
			int indexStart = findNoteColumn(touchHelper.getLeftBound(), true);
			int indexFinish = findNoteColumn(touchHelper.getRightBound(), false);
			dictantModel.setRange(indexStart, indexFinish);
		}
		return true;
	}

}
