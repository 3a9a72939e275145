package melrador.melodyDictant;

import android.app.ProgressDialog;
import android.util.Log;

/**
 * Initializes dictant and opens instrument chooser if playback is not possible.
 */
class MelodyLoadRunnable implements Runnable {
	final MelodyDictantActivity activity;
	final ProgressDialog dialog;

	/**
	 * Constructor.
	 *
	 * @param melodyDictantActivity Parent activity.
	 * @param dialog Progress dialog.
	 */
	MelodyLoadRunnable(MelodyDictantActivity melodyDictantActivity,
			ProgressDialog dialog) {
		this.activity = melodyDictantActivity;
		this.dialog = dialog;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		// Dialog is dismissed only when initialization succeeds; any failure is rethrown with its
		// stack trace as text.
		try {
			activity.initialize();
			dialog.dismiss();

			if(!activity.canPlay()) {
				activity.openInstrumentChooser();
			}
			// Set last, so loaded stays false if any earlier step throws.
			activity.loaded = true;
		} catch (Exception e) {
			throw new RuntimeException("Error loading melody: "
					+ Log.getStackTraceString(e));
		}
	}

}
