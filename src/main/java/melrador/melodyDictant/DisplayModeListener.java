package melrador.melodyDictant;

import melrador.melodyDictant.dialog.WrongResultListener;

/**
 * Switches the dictant display mode on the user's choice.
 *
 */
class DisplayModeListener implements WrongResultListener {
	/** Parent activity.
	 * 
	 */
	final MelodyDictantActivity activity;

	/** Constructor.
	 * 
	 * @param melodyDictantActivity Parent activity.
	 */
	DisplayModeListener(MelodyDictantActivity melodyDictantActivity) {
		// Each choice sets a display mode, which recomputes mistakes and redraws the dictant.
		activity = melodyDictantActivity;
	}

	/**
	 * Resets display mode.
	 *
	 */
	@Override
	public void onContinue() {
		activity.dictant.setDisplayMode(DisplayMode.ShowUser);

	}

	/**
	 * Requests mistakes display.
	 *
	 */
	@Override
	public void onShowMistakes() {
		activity.dictant.setDisplayMode(DisplayMode.ShowUserAndMistakes);

	}

	/**
	 * Requests mistakes and correct melody display.
	 *
	 */
	@Override
	public void onShowMelody() {
		activity.dictant.setDisplayMode(DisplayMode.ShowOriginalAndMistakes);
	}


}
