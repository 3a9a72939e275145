/*
 * Callbacks for one instrument install: progress as current of max, completion, and cancellation.
 */
package melrador.instruments;

public interface InstallListener {
    public void onComplete();

    public void onProgress(int currentProgress, int maxProgress);

    public void onCancelled();
}
