/*
 * Load step that copies the bundled sound fonts out of the app assets. Before the copy blocks the
 * loader thread, it posts the status text and the spinner so the screen shows the extraction.
 */
package melrador;

import melrador.instruments.InstrumentManager;
import melrador.melodyLibraryDemo.R;

class SoundBankExtractTask implements Runnable {

	final LoadApplicationActivity activity;
	final InstrumentManager instrumentManager;

	SoundBankExtractTask(LoadApplicationActivity activity,
			InstrumentManager instrumentManager) {
		this.activity = activity;
		this.instrumentManager = instrumentManager;
	}

	@Override
	public void run() {
		String text = activity.getResources().getString(
				R.string.extractSoundBanks);
		activity.showStatus(text);
		activity.handler.post(new SpinnerOnExtractTask(this));
		instrumentManager.copySoundFonts(activity.getAssets());
	}
}
