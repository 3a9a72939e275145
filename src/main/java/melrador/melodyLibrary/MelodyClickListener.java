/*
 * Keeps the row position captured at bind time and, on click, asks the adapter to report the
 * melody at that position to its listener.
 */
package melrador.melodyLibrary;

import android.view.View;

class MelodyClickListener implements View.OnClickListener {
    final MelodyAdapter adapter;
    final int position;

    MelodyClickListener(MelodyAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.notifyMelodyClicked(position);
    }
}
