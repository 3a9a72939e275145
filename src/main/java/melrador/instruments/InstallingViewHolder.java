/*
 * Holds the views of a list row whose instrument is being installed: the name, the state text, the
 * progress bar and the cancel button. All of them are found once by id in the constructor, so each
 * bind reuses them.
 */
package melrador.instruments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import melrador.melodyLibraryDemo.R;

public class InstallingViewHolder extends InstrumentViewHolder {

    final InstrumentListAdapter adapter;
    /**
     * Unlike the other views, this field is package-visible and not final; callers read it through
     * getNameView.
     */
    TextView nameView = null;
    private final NumberProgressBar progressBar;
    private final TextView stateView;
    private final Button cancelButton;

    public InstallingViewHolder(InstrumentListAdapter adapter, View view) {
        super(adapter, view);
        this.adapter = adapter;
        nameView = (TextView)view.findViewById(R.id.instrumentNameTextView);
        progressBar = (NumberProgressBar)view.findViewById(R.id.installInstrumentProgressBar);
        stateView = (TextView)view.findViewById(R.id.instrumentStateTextView);
        cancelButton = (Button) view.findViewById(R.id.cancelInstrumentButton);
    }

    public TextView getNameView() {
        return nameView;
    }

    public TextView getStateView() {
        return stateView;
    }

    /**
     * The adapter fills this bar from the synth's progress when it binds the row, and hands it to
     * an InstallProgressListener for later updates.
     */
    public NumberProgressBar getProgressBar() {
        return progressBar;
    }

    public Button getCancelButton() {
        // The adapter attaches a CancelClickListener to this button, which also receives the state
        // view so it can change the text.
        return cancelButton;
    }
}
