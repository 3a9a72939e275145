package melrador.melodyDictant;

/**
 * Notifies observer of change that happened in user dictant.
 */
public interface MelodyViewListener {
	
	/**
	 * Notifies that note was changed.
	 *
	 * @param note Note that was changed.
	 * @param index Note index.
	 */
	void onNoteChanged(NoteSegment note, int index);

	/**
	 * Notifies that data in melody container has changed.
	 */
	void onDataChanged();


}
