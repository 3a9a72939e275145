/*
 * Bridges the instrument selection dialog to the activity that hosts it. A cancel sets
 * RESULT_CANCELED, and a choice sets RESULT_OK with the chosen instrument's name under the
 * "INSTRUMENT_NAME" extra. In both cases the activity is then finished, so the caller receives
 * that result.
 */
package melrador.instruments;

import android.app.Activity;
import android.content.Intent;

import melrador.instruments.dialogs.InstrumentSelectionListener;

class ActivityDialogListener implements InstrumentSelectionListener {

    final InstrumentsActivity instrumentsActivity;
    final Activity activity;

    ActivityDialogListener(InstrumentsActivity instrumentsActivity, Activity activity) {
        this.instrumentsActivity = instrumentsActivity;
        this.activity = activity;
    }

    @Override
    public void onCancelled() {
        Intent returnIntent = new Intent();
        // The result is set before finish so that it is delivered with the closing activity.
        instrumentsActivity.setResult(Activity.RESULT_CANCELED, returnIntent);
        activity.finish();
    }

    @Override
    public void onInstrumentChosen(InstrumentInfo instrument) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("INSTRUMENT_NAME", instrument.name);
        instrumentsActivity.setResult(Activity.RESULT_OK,returnIntent);
        activity.finish();
    }
}
