/*
 * Updates one row's progress bar while an instrument installs, and refreshes the list when the
 * install ends. Completion reloads the instrument list from the manager, so the finished
 * instrument moves among the installed ones. Both completion and cancellation clear the adapter's
 * installing flag.
 */
package melrador.instruments;

import com.daimajia.numberprogressbar.NumberProgressBar;

class InstallProgressListener implements InstallListener {

    final InstrumentListAdapter adapter;
    final NumberProgressBar progressBar;

    InstallProgressListener(InstrumentListAdapter adapter, NumberProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public void onComplete() {
        adapter.installing = false;
        // Reloading is needed because the list order depends on install state: installed
        // instruments come first.
        adapter.instruments = adapter.loadInstruments();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onProgress(int currentProgress, int maxProgress) {
        // The max is set before the progress so the new value is measured against the current
        // range.
        progressBar.setMax(maxProgress);
        progressBar.setProgress(currentProgress);
    }

    @Override
    public void onCancelled() {
        adapter.installing = false;
        adapter.notifyDataSetChanged();
    }
}
