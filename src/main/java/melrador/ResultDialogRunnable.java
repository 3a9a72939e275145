/*
 * Hides the progress indicator, opens the license result dialog and re-enables the check button. A
 * retry opens dialog id 1, which onCreateDialog builds with a retry button; id 0 gets a buy
 * button.
 */
package melrador;

class ResultDialogRunnable implements Runnable {
	
	final LicenseCheckActivity activity;
	final boolean retry;

	ResultDialogRunnable(LicenseCheckActivity activity, boolean retry) {
		this.activity = activity;
		this.retry = retry;
	}
	
	@Override
	public void run() {
		activity.setProgressBarIndeterminateVisibility(false);
		activity.showDialog(retry ? 1 : 0);
		activity.checkButton.setEnabled(true);
	}

}
