package melrador.melodyLibrary;

import android.view.View;

/**
 * Forwards a row click, with the row's bound position, to the adapter.
 */
class MelodyClickListener implements View.OnClickListener {
    final MelodyAdapter outerAdapter;
    final int position;

    MelodyClickListener(MelodyAdapter outerAdapter, int position) {
        this.outerAdapter = outerAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        outerAdapter.notifyMelodyClicked(position);
    }
}
