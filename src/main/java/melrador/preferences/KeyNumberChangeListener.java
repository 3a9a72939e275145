/*
 * Shows the new key number as the preference's summary. The false return is ignored by
 * KeyNumberPreference, which persists the value before notifying.
 */
package melrador.preferences;

import android.preference.Preference;

class KeyNumberChangeListener implements Preference.OnPreferenceChangeListener {
    final ApplicationPreferenceFragment fragment;

    KeyNumberChangeListener(ApplicationPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        preference.setSummary(newValue.toString());
        return false;
    }
}
