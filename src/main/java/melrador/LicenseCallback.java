/*
 * Receives license check results for LicenseCheckActivity and ignores each one once the activity
 * is finishing. Allow opens the load screen. A denial shows the result dialog, offering a retry
 * only when the reason is ServerManagedPolicy.RETRY. An application error shows its reason code in
 * the status text.
 */
package melrador;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

import melrador.melodyLibraryDemo.R;

class LicenseCallback implements LicenseCheckerCallback {
	
	final LicenseCheckActivity activity;

	LicenseCallback(LicenseCheckActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void allow(int reason) {
		if( !activity.isFinishing() ) {
			activity.openLoadScreen();
		}
	}

	@Override
	public void dontAllow(int reason) {
		if( !activity.isFinishing() ) {
			activity.showResultDialog(reason == ServerManagedPolicy.RETRY);
		}
	}
	
	@Override
	public void applicationError(int reason) {
		if( !activity.isFinishing() ) {
			String result = String.format(activity.getString(R.string.application_error), reason);
			activity.showStatus(result);
		}
	}
}
