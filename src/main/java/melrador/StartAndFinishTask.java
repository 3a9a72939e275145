/*
 * Starts the given screen and then finishes the loader activity. startMainActivity passes the same
 * activity for both roles, so the loader drops out of the back stack.
 */
package melrador;

import android.content.Intent;

class StartAndFinishTask implements Runnable {

	final LoadApplicationActivity activity;
	final Intent intent;
	final LoadApplicationActivity finishingActivity;

	StartAndFinishTask(LoadApplicationActivity activity, Intent intent,
			LoadApplicationActivity finishingActivity) {
		this.activity = activity;
		this.intent = intent;
		this.finishingActivity = finishingActivity;
	}

	@Override
	public void run() {
		activity.startActivity(intent);
		finishingActivity.finish();
	}
}
