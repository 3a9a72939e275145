/*
 * Passes a melody selection from the adapter to the fragment's current listener, reading it at
 * call time so a click after detach is ignored rather than sent to an activity that is gone.
 */
package melrador.melodyLibrary;

import melrador.melodyLibrary.model.Melody;

class MelodySelectionForwarder implements OnMelodySelectionListener {

    final MelodiesFragment fragment;

    MelodySelectionForwarder(MelodiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMelodySelected(Melody melody) {
        if (fragment.listener != null) {
            fragment.listener.onMelodySelected(melody);
        }
    }
}
