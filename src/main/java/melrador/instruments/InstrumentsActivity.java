/*
 * Hosts the instruments dialog, a fragment declared in its layout. It hands the dialog a listener
 * that turns the user's choice or cancel into this activity's result and then finishes the
 * activity. The action bar shows an up arrow and a title leading back.
 */
package melrador.instruments;

import android.app.Activity;
import android.os.Bundle;

import melrador.instruments.dialogs.InstrumentsDialog;
import melrador.melodyLibraryDemo.R;

public class InstrumentsActivity extends Activity {

    private InstrumentsDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        setTitle(getResources().getString(R.string.back_to_dictant));
        setContentView(R.layout.activity_instruments);
        // The fragment exists only after setContentView has inflated the layout, so it is looked
        // up after that call.
        dialog = (InstrumentsDialog)getFragmentManager()
                .findFragmentById(R.id.instrumentsFragment);
        dialog.setListener(new ActivityDialogListener(this,this));
    }
}
