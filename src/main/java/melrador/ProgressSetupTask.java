/*
 * Switches the load bar to determinate mode with one step per key of the instrument's range.
 */
package melrador;

import melrador.instruments.InstrumentInfo;

class ProgressSetupTask implements Runnable{

	final LoadApplicationActivity activity;
	final InstrumentInfo instrument;

	ProgressSetupTask(LoadApplicationActivity activity,
			InstrumentInfo instrument) {
		this.activity = activity;
		this.instrument = instrument;
	}
	
	@Override
	public void run() {
		//allows to make the progress bar work
		activity.progressBar.setIndeterminate(false);
		// The key range is inclusive, so lowKey 21 and highKey 108 give a maximum of 88.
		activity.progressBar.setMax(instrument.highKey - instrument.lowKey + 1);
		activity.progressBar.setProgress(0);
	}

}
