/*
 * Load step that starts the synth engine with the user's selected instrument. It runs on the
 * loader thread, so it posts the spinner to the UI thread and shows a status naming the instrument
 * before starting the engine with the activity's storage directories.
 */
package melrador;

import melrador.instruments.InstrumentInfo;
import melrador.instruments.InstrumentRepository;
import melrador.melodyLibraryDemo.R;

class InstrumentLoadTask implements Runnable {

	final LoadApplicationActivity activity;
	
	InstrumentLoadTask(LoadApplicationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.handler.post(new SpinnerOnLoadTask(this));
		InstrumentRepository source = new InstrumentRepository(activity.ctx);
		InstrumentInfo info = source.getSelectedInstrument();
		String template = activity.getResources().getString(R.string.loadingInstrument);
		activity.showStatus(template+" "+info.name);
		melrador.instruments.InstrumentManager manager = melrador.instruments.InstrumentManager.getInstance();
		manager.startEngine(info, activity.storage, null);
	}

}
