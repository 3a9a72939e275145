/*
 * Sets the load bar to the posted progress count on the UI thread.
 */
package melrador;

class ProgressUpdateTask implements Runnable {
	
	final ProgressListener listener;
	final int progress;
	
	ProgressUpdateTask(ProgressListener listener, int progress){
		this.listener = listener;
		this.progress = progress;
	}

	@Override
	public void run() {
		listener.activity.progressBar.setProgress(progress);
	}

}
