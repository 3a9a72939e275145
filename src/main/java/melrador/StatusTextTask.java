/*
 * Puts a status message into the load screen's info text on the UI thread.
 */
package melrador;

class StatusTextTask implements Runnable {
	
	final LoadApplicationActivity activity;
	final String text;
	
	StatusTextTask(LoadApplicationActivity activity, String text){
		this.activity = activity;
		this.text = text;
	}
	
	@Override
	public void run(){
		activity.infoText.setText(text);
	}
	
}
