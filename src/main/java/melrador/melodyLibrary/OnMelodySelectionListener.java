package melrador.melodyLibrary;

import melrador.melodyLibrary.model.Melody;

/**
 * Callback for a chosen melody, implemented by the activity and by MelodySelectionForwarder.
 */
public interface OnMelodySelectionListener {

    public void onMelodySelected(Melody melody);
}
