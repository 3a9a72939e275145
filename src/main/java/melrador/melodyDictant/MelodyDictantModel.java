package melrador.melodyDictant;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import melrador.melodyLibrary.model.Melody;
import melrador.piano.StaffRenderer;

/**
 * Model for displaying dictant. 
 */
public class MelodyDictantModel implements MelodyDictantControl {
	private List<Integer> mistakeIndices;
	private final int clef;
	/**
	 * Melody container.
	 */
	private NoteSequence originalMelody = null;

	/**
	 * Melody container.
	 */
	private NoteSequence userMelody = null;
	
	/**
	 * Index of note at which mouse pointer is.
	 */
	private int hoverIndex = -1;
	/**
	 * Playback speed.
	 */
	private PlaybackSpeed mode = PlaybackSpeed.NORMAL;

	/**
	 * Selected notes first index.
	 */
	private int firstPlayableIndex = 0;

	private int rangeStart = -1;

	private int rangeEnd = -1;

	/**
	 * Melody data.
	 */
	private String xmlData = "";

	/**
	 * Listeners registered in model.
	 */
	private ArrayList<MelodyViewListener> listeners = new ArrayList<MelodyViewListener>();

	/**
	 * Melody display mode.
	 */
	private DisplayMode displayMode = DisplayMode.ShowUser;

	private final Melody melody;

	private final Context context;

	/**
	 * Difficulty level.
	 */
	private Difficulty difficulty;

	private com.midifile.core.MidiFile source;
	
	private boolean answered;

	/**
	 * Constructor.
	 * 
	 * @param difficulty
	 *            Difficulty level.
	 * @param data
	 *            Melody to display.
	 * @param midiFile
	 *            Melody source the notes are read from.
	 * @param mode
	 *            Playback speed.
	 * @param context
	 *            Context.
	 */
	public MelodyDictantModel(Difficulty difficulty, Melody data,
			com.midifile.core.MidiFile midiFile, PlaybackSpeed mode, Context context) {
		this.mode = mode;
		this.melody = data;
		this.context = context;
		source = midiFile;
		answered = false;
		try {
			originalMelody = new NoteSequence(source);

			rangeStart = 0;
			rangeEnd = originalMelody.getNotes().size() - 1;

			clef = StaffRenderer.chooseClef(originalMelody);

			// Notes must not overlap in time; a violating melody makes construction fail.
			if (!NoteSequence.isSorted(originalMelody)) {
				Log.e("MelodyDictant",
						"Melody sequence has incorrect format. Melody shouldn't contain "
								+ " simultaneous sounding notes.");
				throw new Exception(
						"Melody sequence has incorrect format. Melody shouldn't contain "
								+ " simultaneous sounding notes.");
			}

			// The user melody starts as a copy of the original melody with every note cleared; a
			// saved result then replaces it.
			userMelody = copyEmptyMelody();

			if (data.savedResult != null && !data.savedResult.equals("")) {
				loadFromString(data.savedResult);
			}
			// Must run after userMelody exists, since helper notes are written into it.
			setDifficulty(difficulty);
		} catch (Exception ex) {
			// Rethrows checked exceptions unchanged without declaring them.
			throw rethrow(ex);
		}

	}

	/**
	 * Notifies that a note was changed.
	 * 
	 * @param note
	 *            Changed note.
	 * @param index
	 *            Note index.
	 */
	private synchronized void notifyNote(NoteSegment note, int index) {
		for (MelodyViewListener listener : listeners) {
			listener.onNoteChanged(note, index);
		}
	}

	/**
	 * Sets the cursor to the first non-helper note. Throws if every note is a helper, since the
	 * loop runs past the end.
	 */
	private void countLeadingHelpers(NoteSequence sequence) {
		int index = 0;
		ArrayList<NoteSegment> notes = sequence.getNotes();
		NoteSegment noteSegment = notes.get(index);
		while (noteSegment.getState() == NoteState.HelperNote) {
			index++;
			noteSegment = notes.get(index);
		}
		firstPlayableIndex = index;
	}

	/**
	 * Copies pitches for the level's helper indices from the original melody into the user's and
	 * marks them as helpers; a missing list means no helpers.
	 */
	private void applyHelperNotes(NoteSequence answers,
			Melody newMelody) {
		Integer[] helperIndexes = null;
		switch (difficulty) {
		case Easy:
			helperIndexes = newMelody.easyMode;
			break;
		case Hard:
			helperIndexes = newMelody.hardMode;
			break;
		case Medium:
			helperIndexes = newMelody.mediumMode;
			break;
		}

		if (helperIndexes != null) {
			for (Integer index : helperIndexes) {
				NoteSegment note = answers.getNote(index);
				note.getStartPoint().setPitch(
						originalMelody.getNote(index).getStartPoint().getPitch());
				note.getEndPoint().setPitch(
						originalMelody.getNote(index).getEndPoint().getPitch());
				note.setState(NoteState.HelperNote);
			}
		}
	}

	private void loadFromString(String xml) {
		try {

			userMelody = copyEmptyMelody();
			ByteArrayInputStream stream = new ByteArrayInputStream(
					xml.getBytes("UTF-8"));

			userMelody.loadXml(stream);
		} catch (Exception e) {
			throw rethrow(e);
		}

	}

	/**
	 * Return true if incomplete notes are present.
	 * 
	 * @param melody
	 *            Current user's melody.
	 * @return true if incomplete notes are present.
	 */
	private boolean hasUninitialized(ArrayList<NoteSegment> melody) {
		boolean result = false;
		for (NoteSegment segment : melody) {
			result = result || (segment.getState() == NoteState.NotInitialized);
		}
		return result;
	}

	/**
	 * Resets all helper notes.
	 * 
	 * @param answers
	 *            Current melody.
	 */
	private void resetHelperNotes(NoteSequence answers) {

		ArrayList<NoteSegment> notes = answers.getNotes();

		for (NoteSegment noteSegment : notes) {
			if (noteSegment.getState() == NoteState.HelperNote) {
				noteSegment.setState(NoteState.NotInitialized);
			}
		}
	}

	private com.midifile.core.MidiFile buildView(NoteSequence melody) {

		MelodyPathFactory pathFactory = new MelodyPathFactory();
		com.midifile.core.MidiFile result = null;
		if (!hasRange()) {
			result = pathFactory.buildPath(melody, mode);
		} else {
			result = pathFactory.buildPathRange(melody, mode, rangeStart, rangeEnd);
		}
		return result;
	}

	/**
	 * Lists indices where an answered or helper note differs in start pitch from the original
	 * melody; unanswered notes never count.
	 */
	private List<Integer> findMistakes() {

		ArrayList<Integer> result = new ArrayList<Integer>();

		ArrayList<NoteSegment> user = userMelody.getNotes();
		ArrayList<NoteSegment> original = originalMelody.getNotes();
		for (int i = 0; i < user.size(); i++) {
			NoteSegment originalNote = original.get(i);
			NoteSegment userNote = user.get(i);

			int userValue = userNote.getStartPoint().getPitch();
			int originalValue = originalNote.getStartPoint().getPitch();
			boolean sounds = userNote.getState() != NoteState.NotInitialized;
			if (sounds && originalValue != userValue) {
				result.add(i);
			}

		}

		return result;
	}

	/**
	 * Notifies listeners that dictant has changed.
	 */
	private synchronized void notifyDataChanged() {

		for (MelodyViewListener listener : listeners) {
			listener.onDataChanged();
		}
	}

	private NoteSequence copyEmptyMelody() {
		
		NoteSequence result = originalMelody.copy();
		for (NoteSegment notes : result.getNotes()) {
			notes.setState(NoteState.NotInitialized);
		}
		return result;
	}

	/**
	 * Notifies listeners that note state has changed.
	 */
	private synchronized void notifyStateChanged() {
		for (MelodyViewListener listener : listeners) {
			listener.onDataChanged();
		}
	}

	@Override
	public void clearSelection() {
		notifyNote(null, -1);
	}

	@Override
	public void selectAtPosition(int position) {

		// region selection
		int startPos = 0;
		if (hasRange()) {
			NoteSegment note = originalMelody.getNote(rangeStart);
			// Offset of the range start scaled by playback speed, so positions are measured from
			// the range start.
			startPos = (int) ((int) note.startX * mode.getFactor());
		}

		int xpos = startPos + position;

		int noteIndex = originalMelody.findNoteAt(xpos, mode.getFactor());

		if (noteIndex != hoverIndex) {
			hoverIndex = noteIndex;
		}
		if (noteIndex == -1) {
			notifyNote(null, -1);
		} else {
			notifyNote(originalMelody.getNote(noteIndex), noteIndex);
		}
	}

	/**
	 * Sets selection range.
	 * 
	 * @param leftIndex
	 *            Index of first selected note.
	 * @param rightIndex
	 *            Index of last selected node.
	 */
	public void setRange(int leftIndex, int rightIndex) {
		this.rangeStart = leftIndex;
		this.rangeEnd = rightIndex;

		notifyDataChanged();
	}

	/**
	 * Clears old helpers first so switching levels leaves no helpers from the previous level.
	 */
	public void setDifficulty(Difficulty difficulty) {
		this.difficulty = difficulty;
		resetHelperNotes(userMelody);
		applyHelperNotes(userMelody, melody);
		countLeadingHelpers(userMelody);
	}

	/**
	 * Sets display mode.
	 * 
	 * @param displayMode
	 *            New mode.
	 */
	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		mistakeIndices = findMistakes();
		notifyDataChanged();
	}

	/**
	 * Adds a listener.
	 * 
	 * @param listener
	 *            Listener to add.
	 */
	public synchronized void addListener(MelodyViewListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Sets playback speed mode.
	 * 
	 * @param mode
	 *            New playback mode.
	 */
	public void setMode(PlaybackSpeed mode) {
		this.mode = mode;
		notifyDataChanged();
		notifyStateChanged();
	}

	public DisplayMode getDisplayMode() {
		return displayMode;
	}

	/**
	 * Checks if a mistake is present at given position.
	 * 
	 * @param columnNumber
	 *            Index of mistake to check.
	 * @return true if a mistake is present at given position.
	 */
	public boolean isMistake(int columnNumber) {
		// Fails if neither setDisplayMode nor answerNote has filled the mistake list yet.
		for (Integer mistake : mistakeIndices) {
			if (columnNumber == mistake) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets note at cursor position.
	 * 
	 * @param midiNote
	 *            Note to set.
	 */
	public void answerNote(int midiNote) {
		// Writes the answer into the note at the cursor and stores the pitch at both ends.
		answered = true;
		
		NoteSegment noteSegment = userMelody.getNotes().get(firstPlayableIndex);
		noteSegment.setState(NoteState.Initialized);
		noteSegment.getStartPoint().setPitch(midiNote);
		noteSegment.getEndPoint().setPitch(midiNote);

		mistakeIndices = findMistakes();
		notifyStateChanged();
	}

	/**
	 * Checks if melody displayed to user is complete. Melody is complete if no
	 * unanswered notes remain.
	 * 
	 * @return true if melody is complete.
	 */
	public boolean isComplete() {
		ArrayList<NoteSegment> answers = userMelody.getNotes();

		// Complete means no unanswered notes and no mistakes.
		return !(hasUninitialized(answers)) && findMistakes().size() == 0;
	}

	/**
	 * Resets selected range.
	 */
	public void resetRange() {
		rangeEnd = originalMelody.getNotes().size() - 1;
		rangeStart = 0;
		notifyDataChanged();

	}

	/**
	 * Sets first playable index.
	 * 
	 * @param mouseOverIndex
	 *            Index of a note to set as first playable.
	 */
	public void setFirstPlayableIndex(int mouseOverIndex) {
		this.firstPlayableIndex = mouseOverIndex;
		notifyDataChanged();
	}

	/**
	 * Clears note at cursor position.
	 */
	public void clearNote() {
		answered = true;
		int columnNumber = firstPlayableIndex;

		userMelody.getNotes().get(columnNumber)
				.setState(NoteState.NotInitialized);
		mistakeIndices = findMistakes();
		notifyStateChanged();

	}

	/**
	 * Checks if a specified note could be selected as first playable index.
	 * 
	 * @param index
	 *            Index to check.
	 * @return true if note can be selected as first playable index.
	 */
	public boolean canSelect(int index) {

		// Helper notes cannot become the cursor; other notes only inside the range.
		NoteSegment noteSegment = userMelody.getNote(index);
		if (noteSegment.getState() == NoteState.HelperNote) {
			return false;
		}
		return inRange(index);
	}

	/**
	 * Returns first playable index.
	 * 
	 * @return Index of the first playable note.
	 */
	public int getFirstPlayableIndex() {
		return this.firstPlayableIndex;
	}

	public boolean inRange(int index) {
		return index >= rangeStart && index <= rangeEnd;
	}

	public com.midifile.core.MidiFile getOriginalView() {
		return buildView(originalMelody);
	}

	public com.midifile.core.MidiFile getUserView() {
		return buildView(userMelody);
	}

	public boolean hasRange() {
		// A range exists once both ends are set; the constructor sets one for any non-empty
		// melody.
		return rangeEnd != -1 && rangeStart != -1;
	}

	public NoteSequence getOriginalMelody() {
		return this.originalMelody;
	}

	public NoteSequence getUserMelody() {
		return this.userMelody;
	}

	/**
	 * True only after an answer or clear call and when at least one note is answered.
	 */
	public boolean hasAnswers() {
		boolean result = false;
		if(answered){
		for (NoteSegment note : userMelody.getNotes()) {
			result = result || note.getState() == NoteState.Initialized;
		}
		}
		return result;
	}

	public int getClef() {
		return clef;
	}

	public int getLowestNote() {
		return StaffRenderer.lowestNote(clef);
	}

	public int getHighestNote() {
		return StaffRenderer.highestNote(clef);
	}

	/**
	 * Clears all answers but keeps helpers; firstPlayableIndex is not recomputed.
	 */
	public void reload() {
		
		userMelody = copyEmptyMelody();
		applyHelperNotes(userMelody, melody);
		
		notifyDataChanged();
	}

	/**
	 * Rethrows a checked exception without wrapping it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
