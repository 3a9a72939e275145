/*
 * Selects an installed instrument. The clicked row's position becomes the adapter's selected
 * index, and the whole list is redrawn so only that radio button stays checked.
 */
package melrador.instruments;

import android.view.View;

class RadioClickListener implements View.OnClickListener {

    final InstrumentListAdapter adapter;
    final int position;

    RadioClickListener(InstrumentListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedIndex = position;
        adapter.notifyDataSetChanged();
    }
}
