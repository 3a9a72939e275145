/*
 * Forwards instrument loading progress to the dialog's progress bar; when loading finishes, stores
 * the manager's current engine in the activity and closes the dialog.
 */
package melrador.melodyDictant;

import com.daimajia.numberprogressbar.NumberProgressBar;

import melrador.instruments.InstrumentManager;
import melrador.piano.PianoListener;
import melrador.progress.ProgressDialogFragment;

/**
 * Updates progress in dialog which displays phones loading progress
 */
class MelodyProgressListener implements PianoListener {
	final MelodyDictantActivity activity;
	final ProgressDialogFragment dialog;
	final InstrumentManager instrument;

	MelodyProgressListener(MelodyDictantActivity activity,
			ProgressDialogFragment dialog, InstrumentManager instrument) {
		this.activity = activity;
		this.dialog = dialog;
		this.instrument = instrument;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see melrador.piano.PianoListener#onLoadProgress(int, int)
	 */
	@Override
	public void onLoadProgress(int progress, int max) {
		NumberProgressBar progressBar = dialog.getProgressBar();

		// Updates are skipped while the dialog has no progress bar.
		if(progressBar != null) {
			progressBar.setMax(max);
			progressBar.setProgress(progress);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see melrador.piano.PianoListener#onLoadFinished()
	 */
	@Override
	public void onLoadFinished() {
		// The engine is stored before the dialog closes.
		activity.soundPlayer = instrument.getCurrentEngine();
		dialog.dismiss();
	}
}
