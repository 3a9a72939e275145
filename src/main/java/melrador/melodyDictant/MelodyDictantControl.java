package melrador.melodyDictant;

/**
 * Interface for melody display which uses additional buttons.
 */
public interface MelodyDictantControl {
	/**
	 * Clears current selection if any.
	 */
	void clearSelection();
	/**
	 * Selects note at given position.
	 * @param position Note position.
	 */
	void selectAtPosition(int position);
}
