/*
 * Builds the preferences screen from XML and fills the difficulty and key-number summaries from
 * stored values. It attaches listeners that rewrite those summaries when the values change.
 * Clicking difficulty starts DifficultySettingsActivity with request code 12. The result returns
 * through onActivityResult, which saves the chosen level and updates the summary held in
 * difficultyPreference.
 */
package melrador.preferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;

import melrador.melodyDictant.Difficulty;
import melrador.melodyLibraryDemo.R;

/**
 * This fragment shows the application preferences.
 */
public class ApplicationPreferenceFragment extends PreferenceFragment {
    /**
     * Set in onCreate and read in onActivityResult to refresh the summary after a new level is
     * saved.
     */
    private Preference difficultyPreference;

    public ApplicationPreferenceFragment() {
        super();
        Log.d("MelodyDictant", "ApplicationPreferenceFragment was created");
    }

    /**
     * Turns a level into its localized display name, and is also used by
     * DifficultySummaryListener.
     */
    final String difficultyName(Difficulty d) {
        String answer = null;

        switch (d) {
            case Easy:
                answer = getString(R.string.easyName);
                break;
            case Medium:
                answer = getString(R.string.mediumName);
                break;
            case Hard:
                answer = getString(R.string.hardName);
                break;
        }

        return answer;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 12 is the request code DifficultyClickListener uses when starting the settings screen.
        if (requestCode == 12) {
            if (resultCode == getActivity().RESULT_OK) {
                // Enum.valueOf throws if the extra is missing or is not a constant name.
                Difficulty newDifficulty = Difficulty.valueOf(data.getStringExtra("DIFFICULTY_ARG"));
                ApplicationPreferencesActivity.saveDifficulty(newDifficulty, getActivity());
                difficultyPreference.setSummary(difficultyName(newDifficulty));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        Preference difficultPreference = findPreference(ApplicationPreferencesActivity.DIFFICULTY_PREFERANCE_KEY);
        // The summary is filled from the stored value at creation, since the change listeners only
        // react to later changes.
        difficultPreference.setSummary(difficultyName(ApplicationPreferencesActivity.getDifficulty(getActivity())));
        difficultPreference.setOnPreferenceChangeListener(new DifficultySummaryListener(this, difficultPreference));

        KeyNumberPreference keyPreference = (KeyNumberPreference) findPreference(ApplicationPreferencesActivity.KEY_PREFERENCE_KEY);
        // Shows -1 when no key number has been stored yet.
        keyPreference.setSummary(String.valueOf(ApplicationPreferencesActivity.getKeyNumber(getActivity())));
        keyPreference.setOnPreferenceChangeListener(new KeyNumberChangeListener(this));

        // Looks up the same key as the first lookup, keeping the preference for onActivityResult.
        difficultyPreference = findPreference(ApplicationPreferencesActivity.DIFFICULTY_PREFERANCE_KEY);
        Activity activity = this.getActivity();
        difficultPreference.setOnPreferenceClickListener(new DifficultyClickListener(this, activity));
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
