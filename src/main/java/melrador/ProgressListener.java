/*
 * Forwards each install progress count to the UI thread; the bar's maximum comes from
 * ProgressSetupTask instead.
 */
package melrador;

import melrador.instruments.ProgressCallback;

class ProgressListener implements ProgressCallback {

	final LoadApplicationActivity activity;
	
	ProgressListener(LoadApplicationActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onProgress(int current, int max) {
		activity.handler.post(new ProgressUpdateTask(this, current));
	}
}
