package melrador.melodyDictant;

import android.util.Log;

/**
 * Updates activity title and render view.
 */
class TitleUpdateRunnable implements Runnable {
	final MelodyDictantActivity activity;

	TitleUpdateRunnable(MelodyDictantActivity melodyDictantActivity) {
		this.activity = melodyDictantActivity;
	}

	@Override
	public void run() {
		try {

			// A failure leaves the title and render view not updated; it is logged.
			activity.onInstrumentReady(activity.instrumentRepository,
					activity.dictant);
			activity.setTitle(activity.buildTitleText());
			activity.setupRenderView();
		} catch (Exception ex) {
			Log.e("MelodyDictant", "Can't update title:" + Log.getStackTraceString(ex));
		}

	}
}
