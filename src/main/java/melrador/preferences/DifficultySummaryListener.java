/*
 * Replaces the difficulty preference's summary with the localized name of the new value and
 * accepts the change.
 */
package melrador.preferences;

import android.preference.Preference;

import melrador.melodyDictant.Difficulty;

class DifficultySummaryListener implements Preference.OnPreferenceChangeListener {
    final ApplicationPreferenceFragment fragment;
    final Preference preference;

    DifficultySummaryListener(ApplicationPreferenceFragment fragment, Preference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Uses the preference given at construction rather than the callback argument. The cast
        // requires newValue to be a Difficulty.
        this.preference.setSummary(fragment.difficultyName((Difficulty)newValue));
        return true;
    }
}
