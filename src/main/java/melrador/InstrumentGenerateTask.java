/*
 * Load step that generates the default instrument by calling the activity's loadInstrument on the
 * loader thread.
 */
package melrador;

class InstrumentGenerateTask implements Runnable {

	final LoadApplicationActivity activity;
	
	InstrumentGenerateTask(LoadApplicationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.loadInstrument();
	}
}
