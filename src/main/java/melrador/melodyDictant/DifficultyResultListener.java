package melrador.melodyDictant;

import android.app.Activity;
import android.content.Intent;

import melrador.melodyDictant.dialog.ConfirmListener;

/**
 * Passes the chosen difficulty level to parent activity.
 *
 */
class DifficultyResultListener implements ConfirmListener {
	
	/** Difficulty level.
	 * 
	 */
	final Difficulty difficulty;
	
	/** Parent activity.
	 * 
	 */
	final DifficultySettingsActivity activity;
	
	/**
	 * Constructor.
	 *
	 * @param activity Parent activity.
	 * @param difficulty Difficulty level.
	 */
	DifficultyResultListener(
			DifficultySettingsActivity activity, Difficulty difficulty) {
		this.difficulty = difficulty;
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		Intent data = new Intent();
		// The caller reads the level back by enum name, so renaming a Difficulty constant changes
		// the result.
		data.putExtra("DIFFICULTY_ARG", difficulty.name());
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();		
	}

	@Override
	public void onCancel() {
		activity.finishWithCancel();
	}


}
