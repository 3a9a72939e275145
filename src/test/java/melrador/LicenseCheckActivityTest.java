/*
 * Robolectric tests of the licence check screen. Here a check ends in the unlicensed dialog, whose
 * buy button opens the store page and whose quit button finishes the activity. The check button
 * and the retry dialog each start a new check. Posted work runs only when the main looper is
 * idled, so assertions about a finished check follow an idle() call.
 */
package melrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import melrador.melodyLibraryDemo.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckActivityTest {

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void refusedCheckShowsBuyDialogAndQuitFinishes() {
        // setup() drives the activity to the resumed state, and the first check starts without any
        // click.
        ActivityController<LicenseCheckActivity> controller = Robolectric.buildActivity(LicenseCheckActivity.class).setup();
        LicenseCheckActivity activity = controller.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = activity.getString(R.string.unlicensed_dialog_title);
        String message = text(dialog, android.R.id.message);
        // Prints the screen status and the dialog texts for inspection; it asserts nothing.
        System.out.println("Screen: " + activity.statusText.getText() + " | dialog: " + title + " - " + message
                + " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                + "] [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        assertEquals(activity.getString(R.string.unlicensed_dialog_body), message);
        assertTrue(activity.checkButton.isEnabled());
        assertEquals(activity.getString(R.string.buy_button), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // No screen behind the check is opened.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=melrador.melodyLibraryDemo", market.getDataString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // isFinishing is true once finish() has been called, so quitting ends the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkButtonAndRetryDialogCheckAgain() {
        LicenseCheckActivity activity = Robolectric.buildActivity(LicenseCheckActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Clears the record of the dialog shown during setup, so the dialog checked below must
        // come from the button's own check.
        ShadowDialog.reset();

        activity.checkButton.performClick();
        // Read before the looper is idled: the click alone shows the checking text and disables
        // the button until the result arrives.
        assertEquals(activity.getString(R.string.checking_license), activity.statusText.getText().toString());
        assertFalse(activity.checkButton.isEnabled());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.checkButton.isEnabled());

        // Builds the dialog for id 1 directly; its positive button is the retry one, as the next
        // assertion checks.
        AlertDialog retry = (AlertDialog) activity.onCreateDialog(1);
        retry.show();
        assertEquals(activity.getString(R.string.retry_button), retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Blanked so that the next status assertion passes only if the retry click sets the
        // checking text again.
        activity.statusText.setText("");
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.checking_license), activity.statusText.getText().toString());
        assertTrue(activity.checkButton.isEnabled());
        // Unlike the buy button, retry opens no other screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
