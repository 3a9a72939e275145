/*
 * Handles the cancel button of a row whose instrument is being installed. It looks up the row's
 * instrument in the adapter list, shows the cancelling message in the row's state text, and asks
 * the manager to cancel that instrument's generation.
 */
package melrador.instruments;

import android.view.View;
import android.widget.TextView;

import melrador.melodyLibraryDemo.R;

class CancelClickListener implements View.OnClickListener {

    final InstrumentListAdapter adapter;
    final int position;
    final TextView stateView;

    CancelClickListener(InstrumentListAdapter adapter, int position, TextView stateView) {
        this.adapter = adapter;
        this.position = position;
        this.stateView = stateView;
    }

    @Override
    public void onClick(View view) {
        // The position was captured when the row was bound, so the lookup reads whatever
        // instrument sits at that index now.
        InstrumentInfo instrument = (InstrumentInfo)adapter.instruments.get(position);
        stateView.setText(adapter.context.getResources().getString(R.string.cancelling_instrument));
        adapter.manager.cancelGeneration(instrument);
    }
}
