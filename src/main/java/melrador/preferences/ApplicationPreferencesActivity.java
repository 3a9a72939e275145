/*
 * Holds the keys and static accessors for values kept in the default SharedPreferences: key
 * number, difficulty, key-name display and playback speed. Other classes read and write settings
 * only through these methods. The activity itself shows the preferences layout and remembers which
 * activity opened it. That name is passed by startWithParent, restored across recreation through
 * the saved state, and used to build the Up navigation intent.
 */
package melrador.preferences;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;

import melrador.MainActivity;
import melrador.melodyDictant.Difficulty;
import melrador.melodyDictant.MelodyDictantActivity;
import melrador.melodyDictant.PlaybackSpeed;
import melrador.melodyLibraryDemo.R;

public class ApplicationPreferencesActivity extends Activity {
    public static final String PARENT_ACTIVITY_NAME_KEY = "PARENT_ACTIVITY_NAME_KEY";
    public static final String KEY_PREFERENCE_KEY = "pref_key_keyNumber";
    public static final String DIFFICULTY_PREFERANCE_KEY = "pref_key_difficultMode";
    private static final String SHOW_KEYNAMES_KEY = "pref_key_showKeyNames";

    private String parentActivityName;

    public static int getKeyNumber(Context context) {
        SharedPreferences prefereces = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 means no key number has been stored.
        return prefereces.getInt(KEY_PREFERENCE_KEY, -1);
    }

    public static void setKeyNumber(Context context, int number) {
        SharedPreferences prefereces = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefereces.edit();
        editor.putInt(KEY_PREFERENCE_KEY, number);
        // commit writes synchronously, so a read right after returns the new value.
        editor.commit();
    }

    public static boolean isLocked(Activity activity)
    {
        return false;
    }

    public static boolean isShowKeyNames(Context context) {
        SharedPreferences prefereces = PreferenceManager.getDefaultSharedPreferences(context);
        return prefereces.getBoolean(SHOW_KEYNAMES_KEY, false);
    }

    public static Difficulty getDifficulty(Context context) {
        SharedPreferences pereferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to Medium when nothing is stored. A stored string that is not a constant name
        // makes valueOf throw.
        String name = pereferences.getString(DIFFICULTY_PREFERANCE_KEY, Difficulty.Medium.name());
        return Difficulty.valueOf(name);
    }

    public static void saveDifficulty(Difficulty value, Context context) {
        SharedPreferences pereferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pereferences.edit();
        // Stored by constant name, which getDifficulty reverses with valueOf.
        editor.putString(DIFFICULTY_PREFERANCE_KEY, value.name());
        editor.commit();
    }

    public static PlaybackSpeed getPlaybackSpeed(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The value is stored as a speed factor, with the NORMAL factor as the default, and mapped
        // back to a constant by fromFactor.
        float answerFactor = prefs.getFloat(PlayBackSpeedPreference.PLAYBACK_SPEED_V2_KEY, PlaybackSpeed.NORMAL.getFactor());
        return PlaybackSpeed.fromFactor(answerFactor);
    }

    public static void startWithParent(Context context, String parentActivityClassName) {
        Intent intent = new Intent(context, ApplicationPreferencesActivity.class);
        // onCreate requires this extra, so the activity should be opened through this method.
        intent.putExtra(PARENT_ACTIVITY_NAME_KEY, parentActivityClassName);
        context.startActivity(intent);
    }

    @Override
    public Intent getParentActivityIntent() {
        Intent answer = null;

        // parentActivityName must be set, which onCreate ensures.
        if (parentActivityName.equals(MainActivity.class.getName())) {
            answer = new Intent(this, MainActivity.class);
            // CLEAR_TOP brings back the existing parent instance and removes the activities above
            // it.
            answer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else if (parentActivityName.equals(MelodyDictantActivity.class.getName())) {
            answer = new Intent(this, MelodyDictantActivity.class);
            answer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Null when the stored name matches neither known parent.
        return answer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle extrasBundle;

        // After recreation the name comes from the state saved in onSaveInstanceState. On first
        // launch it comes from the intent extras, which must be present.
        if (savedInstanceState != null) {
            extrasBundle = savedInstanceState;
        }
        else {
            extrasBundle = getIntent().getExtras();
        }

        parentActivityName = extrasBundle.getString(PARENT_ACTIVITY_NAME_KEY);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Shows the Up arrow without the home icon, with the "back" text as the title.
        actionBar.setDisplayShowHomeEnabled(false);

        Resources res = getResources();
        actionBar.setTitle(res.getString(R.string.back));

        setContentView(R.layout.fragment_application_preferences);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saved here so onCreate can restore the parent name when the activity is recreated.
        outState.putString(PARENT_ACTIVITY_NAME_KEY, parentActivityName);
        super.onSaveInstanceState(outState);
    }
}
