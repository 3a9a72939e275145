/*
 * Check button handler that starts a new license check, which disables the button until a result
 * arrives.
 */
package melrador;

import android.view.View;

class LicenseClickListener  implements View.OnClickListener {

	final LicenseCheckActivity activity;
	
	LicenseClickListener(LicenseCheckActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.checkLicense();
	}

}
