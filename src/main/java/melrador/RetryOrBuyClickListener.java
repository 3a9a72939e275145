package melrador;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Positive button of the licence result dialog: retries the check, or opens the app's store page.
 */
class RetryOrBuyClickListener implements DialogInterface.OnClickListener {

	final LicenseCheckActivity activity;
	final boolean retry;

	RetryOrBuyClickListener(LicenseCheckActivity activity, boolean retry) {
		this.activity = activity;
		this.retry = retry;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if( retry ) {
			// Retry runs the check again on the same activity.
			activity.checkLicense();
		} else {
			// The market: scheme opens the store page for this package; the test expects the
			// package name after id=.
			Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
			activity.startActivity(market);
		}
	}

}
