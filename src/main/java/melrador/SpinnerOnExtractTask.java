/*
 * Turns the load bar into a spinner while sound fonts are extracted.
 */
package melrador;

class SpinnerOnExtractTask implements Runnable{

	final SoundBankExtractTask task;
	
	SpinnerOnExtractTask(SoundBankExtractTask task){
		this.task = task;
	}
	
	@Override
	public void run() {
		task.activity.progressBar.setIndeterminate(true);
	}

}
