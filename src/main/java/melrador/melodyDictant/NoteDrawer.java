/*
 * Drawing operations the render view applies to one column rectangle; createDrawer supplies a
 * StaffRenderer as the implementation.
 */
package melrador.melodyDictant;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface NoteDrawer {

	public abstract void drawBlank(Canvas canvas, Rect rect);

	public abstract void drawNote(Canvas canvas, Rect rect, NoteSegment noteSegment);

	public abstract void drawNotePair(Canvas canvas, Rect rect, NoteSegment userNote,
			NoteSegment originalNote);

	public abstract void drawUserNote(Canvas canvas, Rect rect, NoteSegment note);

	public abstract void drawHelperNote(Canvas canvas, Rect rect,
			NoteSegment chosenNote);
}
