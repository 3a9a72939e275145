package melrador.melodyDictant;

/**
 * Possible difficulty levels.
 */
public enum Difficulty {
	/**
	 * Easy.
	 */
	Easy,

	/**
	 * Medium.
	 */
	Medium,
	/**
	 * Hard.
	 */
	Hard,
}
