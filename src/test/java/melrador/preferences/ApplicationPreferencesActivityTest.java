/*
 * Tests the settings screen and its difficulty picker. settingsFromMainMenu reaches settings
 * through the main menu, click taps a preference row and returns its Preference so the summary can
 * be checked once a dialog closes, and difficultyScreen opens the difficulty picker with the
 * stored level, as the difficulty preference does. The tests cover keys per screen, playback
 * speed, key names, confirming or cancelling a difficulty change, a parent that survives
 * recreation, and the default values. Each step that posts work idles the main looper before its
 * results are read.
 */
package melrador.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import melrador.MainActivity;
import melrador.Screens;
import melrador.melodyDictant.Difficulty;
import melrador.melodyDictant.DifficultySettingsActivity;
import melrador.melodyDictant.MelodyDictantActivity;
import melrador.melodyDictant.PlaybackSpeed;
import melrador.melodyLibraryDemo.R;

@RunWith(RobolectricTestRunner.class)
public class ApplicationPreferencesActivityTest {

    /**
     * The loading screen leads to the main menu, whose settings menu item starts the preferences
     * screen that is then brought up.
     */
    private static ApplicationPreferencesActivity settingsFromMainMenu() {
        MainActivity main = Screens.start(MainActivity.class, shadowOf(Screens.load()).getNextStartedActivity());
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_settings));
        return Screens.start(ApplicationPreferencesActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** The preference screen's rows: 0 difficulty, 1 keys per screen, 2 playback speed, 3 key names. */
    private static Preference click(ListView rows, int row) {
        // The row is clicked with no view; idling then runs any dialog or activity start the click
        // posted, and the returned Preference gives the summary after it changes.
        rows.performItemClick(null, row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (Preference) rows.getItemAtPosition(row);
    }

    private static DifficultySettingsActivity difficultyScreen() {
        // With nothing stored this opens at Medium, so pressing OK with no change counts as the
        // same level.
        Context context = RuntimeEnvironment.getApplication();
        // The intent the settings' difficulty preference starts (DifficultyClickListener).
        return Screens.start(DifficultySettingsActivity.class,
                DifficultySettingsActivity.createIntent(context, ApplicationPreferencesActivity.getDifficulty(context)));
    }

    @Test
    public void settingsStoreKeysSpeedAndKeyNamesAndGoUpToMainMenu() {
        ApplicationPreferencesActivity settings = settingsFromMainMenu();
        ListView rows = settings.findViewById(android.R.id.list);
        assertEquals(settings.getString(R.string.mediumName), ((Preference) rows.getItemAtPosition(0)).getSummary());

        Preference keys = click(rows, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.keyNumberPicker);
        // The key count picker allows 10 to 28; choosing 20 and pressing the positive button
        // stores 20 and makes the summary "20".
        assertEquals(10, picker.getMinValue());
        assertEquals(28, picker.getMaxValue());
        picker.setValue(20);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, ApplicationPreferencesActivity.getKeyNumber(settings));
        assertEquals("20", keys.getSummary());

        Preference speed = click(rows, 2);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Normal speed is preselected; choosing twice slower and confirming stores TWICE_SLOWER
        // and shows its name as the summary.
        assertTrue(((RadioButton) dialog.findViewById(R.id.normalPlaybackSpeed)).isChecked());
        dialog.findViewById(R.id.twiceSlowerPlaybackSpeed).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackSpeed.TWICE_SLOWER, ApplicationPreferencesActivity.getPlaybackSpeed(settings));
        assertEquals(settings.getString(R.string.speedTwiceSlower), speed.getSummary());

        click(rows, 3);
        // After one click on the key-names row the stored flag reads true.
        assertTrue(ApplicationPreferencesActivity.isShowKeyNames(settings));

        assertEquals(MainActivity.class.getName(), settings.getParentActivityIntent().getComponent().getClassName());
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
    }

    @Test
    public void confirmedDifficultyIsStoredAndShown() {
        ApplicationPreferencesActivity settings = settingsFromMainMenu();
        ListView rows = settings.findViewById(android.R.id.list);
        Preference preference = click(rows, 0);
        // The difficulty row starts the picker for a result; the request is kept so the result can
        // be handed back to settings below.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        DifficultySettingsActivity difficulty = Screens.start(DifficultySettingsActivity.class, request.intent);
        assertTrue(((RadioButton) difficulty.findViewById(R.id.mediumDifficulty)).isChecked());

        difficulty.findViewById(R.id.hardDifficulty).performClick();
        difficulty.findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A level other than the current one does not finish on OK; a confirm dialog under
        // "Confirm_dialog_tag" comes first, and only its confirm button finishes with RESULT_OK.
        assertFalse(difficulty.isFinishing());
        DialogFragment confirm = (DialogFragment) difficulty.getFragmentManager().findFragmentByTag("Confirm_dialog_tag");
        confirm.getDialog().findViewById(R.id.confirmButton).performClick();
        assertTrue(difficulty.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(difficulty).getResultCode());

        // receiveResult hands the picker's result to the settings screen, which then reports Hard
        // and shows its name as the summary.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(difficulty).getResultIntent());
        assertEquals(Difficulty.Hard, ApplicationPreferencesActivity.getDifficulty(settings));
        assertEquals(settings.getString(R.string.hardName), preference.getSummary());
    }

    @Test
    public void sameLevelCancelButtonAndCancelledDialogReturnNothing() {
        // OK on the unchanged level opens no confirm dialog.
        DifficultySettingsActivity same = difficultyScreen();
        same.findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(same.getFragmentManager().findFragmentByTag("Confirm_dialog_tag"));

        DifficultySettingsActivity cancelled = difficultyScreen();
        cancelled.findViewById(R.id.cancelButton).performClick();

        DifficultySettingsActivity dialogCancelled = difficultyScreen();
        dialogCancelled.findViewById(R.id.easyDifficulty).performClick();
        dialogCancelled.findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) dialogCancelled.getFragmentManager().findFragmentByTag("Confirm_dialog_tag");
        // Cancelling in the confirm dialog, after picking Easy, must end the same way as the
        // cancel button.
        confirm.getDialog().findViewById(R.id.cancelButton).performClick();

        // All three paths finish with RESULT_CANCELED and a result intent carrying no
        // DIFFICULTY_ARG, and the stored level stays Medium.
        for (DifficultySettingsActivity screen : new DifficultySettingsActivity[] {same, cancelled, dialogCancelled}) {
            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
            assertNull(shadowOf(screen).getResultIntent().getStringExtra("DIFFICULTY_ARG"));
        }
        assertEquals(Difficulty.Medium, ApplicationPreferencesActivity.getDifficulty(same));
    }

    @Test
    public void dictationAsParentSurvivesRecreation() {
        // A bare Activity plays the caller; startWithParent passes the parent's class name on the
        // intent it starts.
        Activity host = Robolectric.buildActivity(Activity.class).get();
        // As MelodyDictantActivity opens the settings from its menu.
        ApplicationPreferencesActivity.startWithParent(host, MelodyDictantActivity.class.getName());
        ActivityController<ApplicationPreferencesActivity> controller = Robolectric.buildActivity(
                ApplicationPreferencesActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // After recreation the up intent still names the dictation screen and carries exactly
        // CLEAR_TOP and NEW_TASK.
        Intent up = controller.recreate().get().getParentActivityIntent();
        assertEquals(MelodyDictantActivity.class.getName(), up.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, up.getFlags());
    }

    @Test
    public void defaultsAndSpeedFactors() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Difficulty.Medium, ApplicationPreferencesActivity.getDifficulty(context));
        // The dictation screen picks keys per screen by screen size while -1 is read.
        assertEquals(-1, ApplicationPreferencesActivity.getKeyNumber(context));
        assertEquals(PlaybackSpeed.NORMAL, ApplicationPreferencesActivity.getPlaybackSpeed(context));
        // A factor of 0.5 maps to twice faster and 2.0 to twice slower, while an unlisted one such
        // as 1.5 falls back to NORMAL.
        assertEquals(PlaybackSpeed.TWICE_FASTER, PlaybackSpeed.fromFactor(0.5f));
        assertEquals(PlaybackSpeed.TWICE_SLOWER, PlaybackSpeed.fromFactor(2.0f));
        assertEquals(PlaybackSpeed.NORMAL, PlaybackSpeed.fromFactor(1.5f));
    }
}
