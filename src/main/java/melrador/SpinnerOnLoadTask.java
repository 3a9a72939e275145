/*
 * Turns the load bar into a spinner while the instrument engine starts.
 */
package melrador;

class SpinnerOnLoadTask implements Runnable{

	final InstrumentLoadTask task;
	
	SpinnerOnLoadTask(InstrumentLoadTask task){
		this.task = task;
	}
	
	@Override
	public void run() {
		task.activity.progressBar.setIndeterminate(true);
	}

}
