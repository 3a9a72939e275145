package melrador;

/**
 * A Runnable so it can be posted to the main thread; the test checks the bar is never changed off
 * it.
 */
class SpinnerOnUpdateTask implements Runnable{

	final LoadApplicationActivity activity;

	SpinnerOnUpdateTask(LoadApplicationActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		// Indeterminate, because the update steps report no progress.
		activity.progressBar.setIndeterminate(true);
	}

}
