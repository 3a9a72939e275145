package melrador.melodyDictant;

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

			// Exceptions are swallowed, so a failure leaves the title and render view not updated.
			activity.onInstrumentReady(activity.instrumentRepository,
					activity.dictant);
			activity.setTitle(activity.buildTitleText());
			activity.setupRenderView();
		} catch (Exception ex) {
		}

	}
}
