/*
 * Opens the difficulty settings screen, seeded with the stored difficulty, when the difficulty
 * preference is clicked.
 */
package melrador.preferences;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import melrador.melodyDictant.DifficultySettingsActivity;

class DifficultyClickListener implements Preference.OnPreferenceClickListener {
    final ApplicationPreferenceFragment fragment;
    final Context context;

    DifficultyClickListener(ApplicationPreferenceFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = DifficultySettingsActivity.createIntent(context, ApplicationPreferencesActivity.getDifficulty(context));
        // Started through the fragment so the result, under request code 12, reaches
        // ApplicationPreferenceFragment.onActivityResult. Returning true marks the click as
        // handled.
        fragment.startActivityForResult(intent, 12);
        return true;
    }
}
