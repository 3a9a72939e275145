package melrador;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

import melrador.melodyLibraryDemo.R;

/**
 * Runs a Google Play license check and opens LoadApplicationActivity only when access is allowed.
 */
public class LicenseCheckActivity extends Activity {

	/**
	 * Dialog id 1 shows retry wording. Any other id shows the buy wording, and
	 * ResultDialogRunnable passes 0 in that case.
	 */
	private static final int DIALOG_RESULT_NOT_LICENSED = 1;
	
	/**
	 * Your Android application base-64 RSA public key, create for an appropriate developer account at Google Play
	 */
	private static final String LICENSE_KEY = "MIIBIjANBgkqhkiG9w0JONXZSBROVE2SJWEPQjNGVHMDzqaoS+nOhEypmOqwfP/AvpTS9HuiuhJqaXiEGawSMD03ckNDDBhrT7p1LTUw+VDLt7OQgL3ty0ZUasKDOseZMm/YmOaQqRKnxatlWPkVLmD/ukTf9zI+GP/FlKCEI9TdotnPpt52/zMn5h4QYCxay3xfC5tBrK28dmV/gt+0xytKzHrTfeIwAmWugPoTYl5r8WtR8a05aoTWtTdpH7t7CGX2SQbGPo8+OiZCvRiTdAjydysPFIwvayPA8llDXo9/TFrddOR0owDh27Vw98MSiIVaWBPYLODlB3Cgg8iGDJiKF7lfrZ56HXywzkiEbUtHyqUorCPpxyhd39PbtCaQcAUJPQDB";
	/**
	 * Generate your own 20 random bytes, and put them here.
	 */
	private static final byte[] saltBytes = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	private LicenseCheckerCallback licenseCallback;
	private Handler handler;
	
	private LicenseChecker licenseChecker;

	/**
	 * Ui elements of the license check activity
	 */
	Button checkButton;
	TextView statusText;
	
	/**
	 * Start checking of the license to the data from Google Play
	 */
	final void checkLicense() {
		// The button stays disabled until a status or dialog runnable re-enables it, preventing
		// repeated checks while one is pending.
		checkButton.setEnabled(false);
		setProgressBarIndeterminateVisibility(true);
		statusText.setText(R.string.checking_license);
		// Results arrive through LicenseCallback, possibly off the main thread.
		licenseChecker.checkAccess(licenseCallback);
	}
	
	/**
	 * Shows the current status of the license check
	 * @param status - license check result
	 */
	void showStatus(String status) {
		// Posted because license callbacks may run on another thread, and views may only be
		// changed on the main thread.
		handler.post(new StatusTextRunnable(this, status));
	}

	/**
	 * Shows the dialog containing the wrong result of the license check.
	 * 
	 * @param retry - if it is allowed to retry check.
	 */
	void showResultDialog(boolean retry) {
		// Posted for the same reason as showStatus; dialogs must be shown from the main thread.
		handler.post(new ResultDialogRunnable(this, retry));
	}

	/**
	 * Starts loading activity of the main application
	 */
	final void openLoadScreen() {
		Intent load = new Intent(this, LoadApplicationActivity.class);
		startActivity(load);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_license);
		
		// assigning ui elements
		statusText = (TextView) findViewById(R.id.status_text);
		
		//assigning listener to the button bar
		checkButton = (Button) findViewById(R.id.check_license_button);
		checkButton.setOnClickListener(new LicenseClickListener(this));

		// Created on the main thread, so posted runnables run there.
		handler = new Handler();

		// building server management objects
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		licenseCallback = new LicenseCallback(this);
		ServerManagedPolicy policy = new ServerManagedPolicy(this, new AESObfuscator(saltBytes, getPackageName(), deviceId));
		licenseChecker = new LicenseChecker(this, policy, LICENSE_KEY);

		// The check starts as soon as the screen opens; the button only repeats it.
		checkLicense();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final boolean isRetry = id == DIALOG_RESULT_NOT_LICENSED;
		return new AlertDialog.Builder(this)
			.setTitle(R.string.unlicensed_dialog_title)
			.setMessage(isRetry? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body)
			.setPositiveButton(isRetry? R.string.retry_button : R.string.buy_button, new RetryOrBuyClickListener(this, isRetry) )
			.setNegativeButton(R.string.quit_button, new QuitClickListener(this))
			.create();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the checker release its connection to the licensing service when the activity goes
		// away.
		licenseChecker.onDestroy();
	}

}
