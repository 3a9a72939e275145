/*
 * Quit button handler of the license dialog; it finishes the license screen.
 */
package melrador;

import android.content.DialogInterface;

class QuitClickListener implements DialogInterface.OnClickListener {

	final LicenseCheckActivity activity; 
	
	QuitClickListener(LicenseCheckActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
