/*
 * Starts installing the row's instrument. It gets or creates the instrument's synth from the
 * manager and starts it, then marks the adapter as installing and redraws the list so every
 * install button is hidden.
 */
package melrador.instruments;

import android.view.View;

class InstallClickListener implements View.OnClickListener {

    final InstrumentListAdapter adapter;
    final int position;

    InstallClickListener(InstrumentListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        InstrumentInfo instrument = (InstrumentInfo)adapter.instruments.get(position);
        // Creating the synth puts it in the manager's map, which makes the row's view type switch
        // to installing (1) on the redraw.
        adapter.manager.getSynth(instrument).start();
        adapter.installing = true;
        adapter.notifyDataSetChanged();

    }
}
