/*
 * Load step that runs the activity's version update check on the loader thread.
 */
package melrador;

class UpdateCheckTask implements Runnable {

	final LoadApplicationActivity activity;

	UpdateCheckTask(LoadApplicationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.checkForUpdates();
	}

}
