/*
 * Activity that hosts a difficulty fragment declared in its layout and passes itself to that
 * fragment's listener. showConfirmDialog builds a ConfirmDialog from string resources and attaches
 * a DifficultyResultListener that carries the chosen difficulty. finishWithCancel sets
 * RESULT_CANCELED and closes. Both are package-level entry points for those helper listeners.
 */
package melrador.melodyDictant;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import melrador.melodyDictant.dialog.ConfirmDialog;
import melrador.melodyLibraryDemo.R;
import melrador.preferences.DifficultyDialogFragment;

public class DifficultySettingsActivity extends Activity {

	public static Intent createIntent(Context context, Difficulty difficulty) {
		Intent intent = new Intent(context, DifficultySettingsActivity.class);
		// The difficulty travels as its enum constant name under DIFFICULTY_ARG, so a reader can
		// turn it back with Difficulty.valueOf.
		intent.putExtra("DIFFICULTY_ARG", difficulty.name());
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		setTitle(getResources().getString(R.string.back_to_preferences));
		setContentView(R.layout.activity_difficulty_settings);

		FragmentManager fragmentManager = getFragmentManager();
		// The fragment exists only after setContentView above. The listener is attached again on
		// every onCreate, including after the activity is recreated.
		DifficultyDialogFragment difficultyFragment = (DifficultyDialogFragment) fragmentManager
				.findFragmentById(R.id.difficultyFragment);
		difficultyFragment.setListener(new DifficultySelectionListener(this, this));
	}

	final void showConfirmDialog(Difficulty difficulty) {
		FragmentManager fragmentManager = getFragmentManager();
		String confirmationText = getResources().getString(
				R.string.confirm_difficultyChange);
		String confirmButtonText = getResources().getString(
				R.string.change_difficulty_button_text);
		String cancelButtonText = getResources().getString(
				R.string.cancel_button_text);
		ConfirmDialog difficultyChangeConfirm = ConfirmDialog.newInstance(
				confirmationText, confirmButtonText, cancelButtonText);
		// The dialog itself knows only its texts; the chosen difficulty is carried by the result
		// listener.
		difficultyChangeConfirm.setListener(new DifficultyResultListener(this, difficulty));
		difficultyChangeConfirm.show(fragmentManager, "Confirm_dialog_tag");
	}
	
	final void finishWithCancel() {
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}
}
