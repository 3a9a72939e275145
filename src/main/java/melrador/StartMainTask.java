/*
 * Final load step, which asks the activity to open the main screen.
 */
package melrador;

class StartMainTask implements Runnable {

	final LoadApplicationActivity activity;

	StartMainTask(LoadApplicationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startMainActivity();
	}
}
