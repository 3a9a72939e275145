package melrador.melodyDictant;

/**
 * Display modes for table.
 */
public enum DisplayMode {
	/**
	 * Initial user input mode.
	 */
	ShowUser,
	/**
	 * Display mistakes mode.
	 */
	ShowUserAndMistakes,
	/**
	 * Display original and mistakes mode.
	 */
	ShowOriginalAndMistakes
}
