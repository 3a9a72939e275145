/*
 * Shows a dialog with three radio buttons for the difficulty levels and OK and Cancel buttons. On
 * creation it checks the radio for the stored difficulty. OK reads the checked radio and passes
 * the level to the listener's setDifficulty. Cancel goes through CancelClickListener to the
 * listener's reset. The listener must be supplied with setListener before OK is pressed, because
 * onClick calls it without a null check.
 */
package melrador.preferences;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import melrador.melodyDictant.Difficulty;
import melrador.melodyLibraryDemo.R;

public class DifficultyDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Package-private so CancelClickListener can reach it.
     */
    DifficultyPreferences listener;

    private RadioButton easyRadio;
    private RadioButton mediumRadio;
    private RadioButton hardRadio;
    /**
     * Replaced by the stored difficulty in onCreateView.
     */
    private Difficulty selectedDifficulty = Difficulty.Easy;

    public DifficultyDialogFragment() {
        super();
    }

    private void checkDifficulty(Difficulty difficulty) {
        // All three radios are cleared first, so only the stored level ends up checked.
        hardRadio.setChecked(false);
        easyRadio.setChecked(false);
        mediumRadio.setChecked(false);

        switch (difficulty) {
            case Easy:
                easyRadio.setChecked(true);
                break;
            case Medium:
                mediumRadio.setChecked(true);
                break;
            case Hard:
                hardRadio.setChecked(true);
                break;
        }
    }

    public void setListener(DifficultyPreferences newListener) {
        this.listener = newListener;
    }

    @Override
    public void onClick(View v) {
        // Later checks override earlier ones, so the hardest checked level wins, and Easy is used
        // when none is checked.
        Difficulty newDifficulty = Difficulty.Easy;

        if (easyRadio.isChecked()) {
            newDifficulty = Difficulty.Easy;
        }
        if (mediumRadio.isChecked()) {
            newDifficulty = Difficulty.Medium;
        }
        if (hardRadio.isChecked()) {
            newDifficulty = Difficulty.Hard;
        }

        // Throws NullPointerException when no listener has been set.
        this.listener.setDifficulty(newDifficulty);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.fragment_difficulty_settings, container, true);
        // Read each time the view is built, so reopening the dialog shows the currently saved
        // level.
        selectedDifficulty = ApplicationPreferencesActivity.getDifficulty(getActivity());

        Button okButton = (Button) dialog.findViewById(R.id.okButton);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        okButton.setOnClickListener(this);
        easyRadio = (RadioButton) dialog.findViewById(R.id.easyDifficulty);
        mediumRadio = (RadioButton) dialog.findViewById(R.id.mediumDifficulty);
        hardRadio = (RadioButton) dialog.findViewById(R.id.hardDifficulty);
        checkDifficulty(selectedDifficulty);
        return dialog;
    }
}
