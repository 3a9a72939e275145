/*
 * Load step that posts the ready notification once sound banks were extracted or generated.
 */
package melrador;

class ShowNotificationTask implements Runnable {

	final LoadApplicationActivity activity;

	ShowNotificationTask(LoadApplicationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showReadyNotification();
	}
}
