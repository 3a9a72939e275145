/*
 * Callback for sample loading progress, given as done out of total, and for completion.
 */
package melrador.piano;

public interface PianoListener {
    void onLoadProgress(int done, int total);
    void onLoadFinished();
}
