package melrador.melodyDictant;

import android.content.Context;

import melrador.preferences.ApplicationPreferencesActivity;
import melrador.preferences.DifficultyPreferences;

/** Handles difficulty level selection
 */
class DifficultySelectionListener implements DifficultyPreferences{
	
	/** Parent activity.
	 * 
	 */
	final DifficultySettingsActivity activity;
	
	/** Parent activity context.
	 * 
	 */
	final Context context;

	/** Constructor. 
	 * 
	 * @param difficultySettingsActivity Parent activity.
	 * @param context Context.
	 */
	DifficultySelectionListener(
			DifficultySettingsActivity difficultySettingsActivity,
			Context context) {
		activity = difficultySettingsActivity;
		this.context = context;
	}

	/** Reset current difficulty level.
	 *
	 */
	@Override
	public void reset() {
		activity.finishWithCancel();
	}
	
	/**
	 * Shows confirmation only when the level differs from the stored one; picking the same level
	 * just cancels.
	 */
	@Override
	public void setDifficulty(Difficulty difficulty) {
		if(ApplicationPreferencesActivity.getDifficulty(context) != difficulty){
		activity.showConfirmDialog(difficulty);
		} else {
			activity.finishWithCancel();
		}
	}
	
	
}
