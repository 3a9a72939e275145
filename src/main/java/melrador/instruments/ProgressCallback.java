/*
 * Receives sample generation progress as steps done out of a total, for example 0 to 72 for the
 * piano.
 */
package melrador.instruments;

public interface ProgressCallback {
    public void onProgress(int currentProgress, int maxProgress);
}
