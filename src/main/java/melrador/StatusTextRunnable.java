/*
 * Shows a license status message on the UI thread, hides the progress indicator and re-enables the
 * check button so the user can try again.
 */
package melrador;

class StatusTextRunnable implements Runnable {
	
	final LicenseCheckActivity activity;
	final String text;
	
	StatusTextRunnable(LicenseCheckActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		activity.statusText.setText(text);
		activity.setProgressBarIndeterminateVisibility(false);				
		activity.checkButton.setEnabled(true);
		activity.checkButton.setEnabled(true);
	}

}
