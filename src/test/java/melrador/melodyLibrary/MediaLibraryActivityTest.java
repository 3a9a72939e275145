/*
 * Robolectric tests that reach the library screen the way a user does and check its lists, titles,
 * stored statuses, divider drawing, two-pane layout on large screens, and up and back navigation.
 * openLibrary passes through the loading screen and main menu to the library intent, and the tests
 * read rows through row and text, which force a fixed 480x800 layout first. The UpToParent shadow
 * stands in for Activity's up and back for every activity in these tests, so the starts and
 * finishes that navigation causes can be read from the shadows. The database helper is shared by
 * the whole process, so the first test sets every status it later asserts.
 */
package melrador.melodyLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import melrador.MainActivity;
import melrador.Screens;
import melrador.melodyDictant.MelodyDictantActivity;
import melrador.melodyLibrary.model.Melody;
import melrador.melodyLibrary.model.MelodyStatus;
import melrador.melodyLibraryDemo.R;
import melrador.preferences.ApplicationPreferencesActivity;

/**
 * Registering the shadow here applies it to every Activity in these tests, so the library and the
 * settings screen opened from it both use its up and back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaLibraryActivityTest.UpToParent.class)
public class MediaLibraryActivityTest {

    /** The system's part of up (Activity.navigateUpTo): returns to the parent in the task; and back. */
    @Implements(Activity.class)
    public static class UpToParent extends ShadowActivity {
        /**
         * Up is modelled as starting the parent intent and finishing this activity, so a test
         * reads the parent from getNextStartedActivity; returning true reports that the navigation
         * took place.
         */
        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            realActivity.startActivity(upIntent);
            realActivity.finish();
            return true;
        }

        /** The framework's own back, which pops the fragment back stack first (Robolectric's only finishes). */
        @Implementation
        protected void onBackPressed() {
            // The reflector call runs Activity's real onBackPressed and not this shadow's, so back
            // first pops the fragment back stack: from the melody list it returns to the
            // categories, and with an empty stack the activity finishes, as the second test
            // asserts.
            reflector(Back.class, realActivity).onBackPressed();
        }

        @ForType(Activity.class)
        interface Back {
            @Direct
            void onBackPressed();
        }
    }

    /**
     * The loading screen's next started activity is the main menu's intent, and the library
     * button's is the library's; building from that intent keeps the extras the main menu put on
     * it.
     */
    static ActivityController<MediaLibraryActivity> openLibrary() {
        Activity loading = Screens.load();
        MainActivity main = Screens.start(MainActivity.class, shadowOf(loading).getNextStartedActivity());
        main.findViewById(R.id.libraryButton).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        ActivityController<MediaLibraryActivity> controller = Robolectric.buildActivity(MediaLibraryActivity.class, opened).setup().visible();
        // Idling the main looper runs the posted work, such as fragment transactions and list
        // filling, before any row is read; the controller is returned so a test can drive the
        // lifecycle.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * A RecyclerView makes view holders only when it is laid out, so every call measures and lays
     * it out at exactly 480x800; a position that gets no holder there makes
     * findViewHolderForAdapterPosition return null and this call throw.
     */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A view that is not VISIBLE reads as "", so a hidden status label matches "" whatever text it
     * still holds.
     */
    static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void categoriesThenMelodiesWithStatusThenDictantAndUp() {
        ActivityController<MediaLibraryActivity> controller = openLibrary();
        MediaLibraryActivity activity = controller.get();
        assertEquals("Bass Lines", text(row(activity, R.id.categories_recyclerView, 0), R.id.categoryTextView));
        assertEquals("Folk Tunes", text(row(activity, R.id.categories_recyclerView, 1), R.id.categoryTextView));

        // Clicking Folk Tunes swaps the category list for its melodies and makes the category the
        // title.
        row(activity, R.id.categories_recyclerView, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Folk Tunes", activity.getTitle().toString());
        assertEquals("Frere Jacques", text(row(activity, R.id.melodies_recyclerView, 0), R.id.melodyTextView));
        assertEquals("Twinkle Twinkle", text(row(activity, R.id.melodies_recyclerView, 2), R.id.melodyTextView));

        row(activity, R.id.melodies_recyclerView, 2).performClick();
        Intent dictant = shadowOf(activity).getNextStartedActivity();
        assertEquals(MelodyDictantActivity.class.getName(), dictant.getComponent().getClassName());
        // The default 0 makes the check fail if the extra is missing; melody row 2 carries id 3.
        assertEquals(3, dictant.getIntExtra(MelodyDictantActivity.EXTRA_MELODY_ID, 0));

        // The dictant screen saves progress; back in the library the rows show it. (The database
        // helper is a process-wide singleton that outlives a test, so every status is set here.)
        Melody[] saved = MelodyLibrary.getInstance().getCategoryRepository().getMelodiesByCategory(1);
        // The three statuses map in order onto melody rows 0 to 2: IN_PROGRESS gives the
        // in-progress text with the icon shown, DONE the finished text, and NOT_STARTED no text
        // and no icon.
        MelodyStatus[] statuses = {MelodyStatus.IN_PROGRESS, MelodyStatus.DONE, MelodyStatus.NOT_STARTED};
        for (int i = 0; i < 3; i++) {
            saved[i].status = statuses[i];
            MelodyLibrary.getInstance().getCategoryRepository().saveMelody(saved[i]);
        }
        // Going through stop, restart and resume mirrors a return from the dictation screen; the
        // asserts below show the rows then carry the statuses saved above.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.melody_status_in_progress), text(row(activity, R.id.melodies_recyclerView, 0), R.id.status_text));
        assertEquals(View.VISIBLE, row(activity, R.id.melodies_recyclerView, 0).findViewById(R.id.melodyStatusIcon).getVisibility());
        assertEquals(activity.getString(R.string.melody_status_finished), text(row(activity, R.id.melodies_recyclerView, 1), R.id.status_text));
        assertEquals("", text(row(activity, R.id.melodies_recyclerView, 2), R.id.status_text));
        assertEquals(View.GONE, row(activity, R.id.melodies_recyclerView, 2).findViewById(R.id.melodyStatusIcon).getVisibility());

        // The first up from the melody list stays in the library and returns to the categories
        // under the main menu title.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.main_menu_back_button), activity.getTitle().toString());
        assertEquals("Bass Lines", text(row(activity, R.id.categories_recyclerView, 0), R.id.categoryTextView));

        // With the categories showing, up leaves the library, and UpToParent turns that into a
        // start of the main menu.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backLeavesTheCategoriesAndFromMelodiesReturnsToThemUnderTheirDivider() {
        MediaLibraryActivity first = openLibrary().get();
        // Back with no melody list open finds an empty back stack and finishes the activity.
        first.onBackPressed();
        assertTrue(first.isFinishing());

        // The first activity is finishing, so a new library is built from the same intent for the
        // rest of the test.
        MediaLibraryActivity activity = Robolectric.buildActivity(MediaLibraryActivity.class, first.getIntent()).setup().visible().get();
        row(activity, R.id.categories_recyclerView, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back from the melody list pops the fragment and shows the categories again, second row
        // included.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.main_menu_back_button), activity.getTitle().toString());
        View second = row(activity, R.id.categories_recyclerView, 1);
        assertEquals("Folk Tunes", text(second, R.id.categoryTextView));

        // The divider fills the gap reserved above the second row.
        Bitmap drawn = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        activity.findViewById(R.id.categories_recyclerView).draw(new Canvas(drawn));
        Bitmap divider = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.shape_bottom_line)).getBitmap();
        // The pixel at x 240, one row above the second row's top, lies in the gap between rows and
        // must equal the divider bitmap's top-left color.
        assertEquals(divider.getPixel(0, 0), drawn.getPixel(240, second.getTop() - 1));

        // Settings opened here go up to the main menu, the library's parent.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_settings));
        // The settings screen is started from the intent the library's menu fired.
        ApplicationPreferencesActivity settings = Screens.start(ApplicationPreferencesActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), settings.getParentActivityIntent().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void largeScreenShowsMelodiesBesideCategories() {
        // On sw600dp the melodies pane exists beside the categories but stays empty until a
        // category is picked.
        MediaLibraryActivity activity = openLibrary().get();
        assertNotNull(activity.findViewById(R.id.melodiesContainer));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.melodies_recyclerView)).getChildCount());

        // Picking Bass Lines fills the side pane while the categories stay on screen, so the title
        // keeps the main menu text and the picked row takes the selected background color.
        row(activity, R.id.categories_recyclerView, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.main_menu_back_button), activity.getTitle().toString());
        assertEquals("Folk Tunes", text(row(activity, R.id.categories_recyclerView, 1), R.id.categoryTextView));
        assertEquals(activity.getResources().getColor(R.color.selected_category_background),
                ((ColorDrawable) row(activity, R.id.categories_recyclerView, 0).getBackground()).getColor());
        assertEquals("Low Steps", text(row(activity, R.id.melodies_recyclerView, 0), R.id.melodyTextView));
        assertEquals("Row Your Boat", text(row(activity, R.id.melodies_recyclerView, 1), R.id.melodyTextView));
    }
}
