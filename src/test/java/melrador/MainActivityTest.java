/*
 * Checks navigation from the main menu under Robolectric. The menu is started from the intent the
 * loading screen left behind. Its library and help buttons are clicked, and the started intents
 * are checked by class name. The help screen is then built from its intent, and its text, up
 * arrow, parent and home handling are asserted.
 */
package melrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melrador.melodyDictant.HelpActivity;
import melrador.melodyLibrary.MediaLibraryActivity;
import melrador.melodyLibraryDemo.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainMenuOpensLibraryAndHelpWhichGoesUpToIt() {
        // Screens.load runs the loading screen until it finishes, and getNextStartedActivity
        // returns the intent it started, so the menu gets the intent the app itself would give it.
        MainActivity main = Screens.start(MainActivity.class, shadowOf(Screens.load()).getNextStartedActivity());
        main.findViewById(R.id.libraryButton).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees the help
        // intent, not this library one.
        assertEquals(MediaLibraryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.helpButton).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), opened.getComponent().getClassName());

        HelpActivity help = Screens.start(HelpActivity.class, opened);
        // The help text is the first child of the first child of the content frame, which is one
        // TextView inside a scrolling container; any other nesting breaks these casts.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(help.getString(R.string.help_text), ((TextView) scroll.getChildAt(0)).getText().toString());
        // The up arrow shows only when the DISPLAY_HOME_AS_UP bit is set in the action bar's
        // options.
        assertTrue((help.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(MainActivity.class.getName(), help.getParentActivityIntent().getComponent().getClassName());
        // Home is taken as up only when a parent intent is found (Activity.onNavigateUp).
        assertTrue(shadowOf(help).clickMenuItem(android.R.id.home));
    }
}
