/*
 * Drives InstrumentsActivity through its RecyclerView. Rows are found by adapter position after
 * forcing a layout, and their buttons start or cancel background installs. Screens.idleUntil waits
 * for InstrumentManager's synthesizer map to empty, which these tests treat as the end of an
 * install. The first test installs and confirms the second row and saves a preset. The second
 * cancels an install and then the whole screen. InstrumentManager is a singleton whose repository
 * keeps the selected instrument, so assertions read state through it and not only through views.
 */
package melrador.instruments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import melrador.Screens;
import melrador.melodyLibraryDemo.R;

@RunWith(RobolectricTestRunner.class)
public class InstrumentsActivityTest {

    /**
     * The loading screen runs first so the app is ready, and visible() attaches the window so rows
     * can be laid out and clicked.
     */
    private InstrumentsActivity open() {
        Screens.load();
        ActivityController<InstrumentsActivity> controller = Robolectric.buildActivity(InstrumentsActivity.class).setup().visible();
        return controller.get();
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.instruments_recyclerView);
        // Measuring and laying out at a fixed 480 by 2000 pixels binds the rows used here. Without
        // it, findViewHolderForAdapterPosition can return null and row() throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static View row(Activity activity, int position) {
        // The list is laid out again on every call, so a row fetched after a click reflects the
        // adapter's current binding.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.instrumentNameTextView)).getText().toString();
    }

    @Test
    public void installThenConfirmReturnsChosenInstrument() {
        final InstrumentsActivity activity = open();
        RadioButton piano = (RadioButton) row(activity, 0).findViewById(R.id.instrumentItemRadioButton);
        assertEquals("Piano", piano.getText().toString());
        // Piano is the first row and starts checked as the selection.
        assertTrue(piano.isChecked());
        assertEquals("Alt Flute", name(row(activity, 1)));

        row(activity, 1).findViewById(R.id.installInstrumentButton).performClick();
        View installing = row(activity, 1);
        assertTrue(installing.findViewById(R.id.installInstrumentProgressBar) != null);
        // While one install runs, the other rows hide their install buttons.
        assertEquals(View.GONE, row(activity, 2).findViewById(R.id.installInstrumentButton).getVisibility());

        final InstrumentManager manager = InstrumentManager.getInstance();
        // The test treats an empty synthesizer map as the install having finished or been dropped.
        Screens.idleUntil(() -> manager.getSynthesizerMap().isEmpty());
        RadioButton flute = (RadioButton) row(activity, 1).findViewById(R.id.instrumentItemRadioButton);
        assertEquals("Alt Flute", flute.getText().toString());
        // The sample file under Instruments/<name>/ shows that the install wrote its sounds to the
        // files dir.
        assertTrue(new File(activity.getFilesDir(), "Instruments/Alt Flute/60.wav").exists());
        // Once the install ends, the other rows' install buttons come back.
        assertEquals(View.VISIBLE, row(activity, 2).findViewById(R.id.installInstrumentButton).getVisibility());

        flute.performClick();
        activity.findViewById(R.id.confirmButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Alt Flute", shadowOf(activity).getResultIntent().getStringExtra("INSTRUMENT_NAME"));
        // Confirming also stores the choice in the shared repository, besides returning it in the
        // result intent.
        assertEquals("Alt Flute", manager.getRepository().getSelectedInstrument().name);

        // A saved preset is read back by the next repository.
        InstrumentInfo saved = manager.getRepository().findInstrumentByName("Alt Flute");
        saved.presetNumber = 2;
        manager.getRepository().saveInstrumentPreset(saved);
        // A fresh InstrumentRepository on the same context reads preset 2, so saveInstrumentPreset
        // persists beyond the in-memory InstrumentInfo.
        assertEquals(2, new InstrumentRepository(activity).findInstrumentByName("Alt Flute").presetNumber);
    }

    @Test
    public void cancelledInstallStaysNotInstalledAndCancelReturnsNothing() {
        final InstrumentsActivity activity = open();
        final InstrumentManager manager = InstrumentManager.getInstance();
        row(activity, 2).findViewById(R.id.installInstrumentButton).performClick();
        // Cancel is pressed right after install, before any background work runs.
        row(activity, 2).findViewById(R.id.cancelInstrumentButton).performClick();
        Screens.idleUntil(() -> manager.getSynthesizerMap().isEmpty());
        InstrumentInfo cello = manager.getRepository().findInstrumentByName(name(row(activity, 2)));
        // The state stays 0, the not-installed state named by this test, and the row again offers
        // its install button.
        assertEquals(0, manager.getInstallState(cello));
        assertTrue(row(activity, 2).findViewById(R.id.installInstrumentButton) != null);

        activity.findViewById(R.id.cancelButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Cancelling the screen leaves the earlier selection, Piano, in the repository.
        assertEquals("Piano", manager.getRepository().getSelectedInstrument().name);
    }
}
