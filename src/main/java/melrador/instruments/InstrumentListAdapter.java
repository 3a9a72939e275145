/*
 * Supplies the rows of a RecyclerView, one per instrument: installed instruments first, then those
 * not installed or installing. Each row's view type comes from the manager's install state, and
 * the matching holder is inflated and bound. Installed rows are radio buttons, installing rows
 * show progress and a cancel button, and the other rows show an install button. A shared
 * installing flag, set here and by the click and progress listeners, hides every install button
 * while an install runs. The selection is kept as an index into the list, starting at the current
 * engine's instrument.
 */
package melrador.instruments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import melrador.melodyLibraryDemo.R;
import melrador.piano.InstrumentSynth;

import java.util.List;

public class InstrumentListAdapter extends RecyclerView.Adapter {
    /**
     * Position in instruments of the checked radio row; RadioClickListener writes it and
     * getSelectedInstrument reads it.
     */
    int selectedIndex;
    /**
     * True while an install runs. InstallClickListener and the constructor set it;
     * InstallProgressListener clears it on completion or cancel.
     */
    boolean installing = false;
    Context context;
    InstrumentManager manager;
    /**
     * Raw list of InstrumentInfo. It is replaced when an install completes, so positions can
     * shift.
     */
    List instruments;

    public InstrumentListAdapter(Context context, InstrumentManager manager) {
        this.context = context;
        this.manager = manager;
        instruments = loadInstruments();
        // Any synth still in the manager's map means an install is in progress, so install buttons
        // start hidden for this new adapter.
        if (manager.getSynthesizerMap().size() > 0) {
            installing = true;
        }
        // Requires the manager to have a current engine, because its instrument is read to pick
        // the initial selection.
        selectInstalledInstrument();
    }

    private void bindRadioHolder(RadioViewHolder holder, int position, InstrumentInfo instrumentInfo) {
        holder.getRadioButton().setText(instrumentInfo.name);
        // Only the row at selectedIndex is checked. RadioClickListener changes the index and
        // redraws every row, which unchecks the others.
        holder.getRadioButton().setChecked(selectedIndex == position);

        holder.getRadioButton().setOnClickListener(new RadioClickListener(this, position));
    }

    private void bindInstallingHolder(InstallingViewHolder holder, int position, InstrumentInfo instrument) {

        holder.getNameView().setText(instrument.name);
        TextView stateView = holder.getStateView();
        stateView.setText(context.getResources().getString(R.string.instrument_installing));

        NumberProgressBar progressBar = holder.getProgressBar();
        // An installing row is only created when the manager's synth map holds the instrument, so
        // the synth is looked up here and the bar starts from its current progress.
        InstrumentSynth synth = manager.getSynthIfExists((InstrumentInfo)instruments.get(position));
        progressBar.setMax(synth.getMaxProgress());
        progressBar.setProgress(synth.getCurrentProgress());

        // The listener is stored under the instrument's name, so rebinding the row replaces the
        // earlier listener and its old progress bar.
        manager.addProgressListener((InstrumentInfo)instruments.get(position), new InstallProgressListener(this, progressBar));

        Button cancelButton = holder.getCancelButton();

        cancelButton.setOnClickListener(new CancelClickListener(this, position, stateView));
    }

    private void bindNotInstalledHolder(NotInstalledViewHolder holder, int position, InstrumentInfo instrument) {
        holder.getNameView().setText(instrument.name);

        Button installButton = holder.getInstallButton();

        installButton.setOnClickListener(new InstallClickListener(this, position));

        // While any install runs, every not-installed row loses its button and gets the inactive
        // background. Only one install can therefore be started from the list at a time.
        if (installing) {
            holder.getInstallButton().setVisibility(View.GONE);
            holder.getItemView().setBackgroundColor(context.getResources().getColor(R.color.NotActiveBackGround));
        } else {
            holder.getInstallButton().setVisibility(View.VISIBLE);
            holder.getItemView().setBackgroundColor(context.getResources().getColor(R.color.base_dark_background));
        }
    }

    /**
     * Installed instruments come first, then the rest in repository order. For example, if only
     * the piano is installed it is at index 0 and the other seven follow.
     */
    final List loadInstruments() {
        List installedInstruments = manager.getInstalledInstruments();
        List availableInstruments = manager.getAvailableInstruments();
        // addAll appends to the new list the manager built for this call, so the repository's own
        // list is left unchanged.
        installedInstruments.addAll(availableInstruments);
        return installedInstruments;
    }

    /**
     * If no entry matches, selectedIndex keeps its previous value, which is 0 right after
     * construction.
     */
    private void selectInstalledInstrument() {
        InstrumentInfo instrumentInfo = manager.getCurrentEngine().getInstrument();
        for (int i = 0; i < instruments.size(); i++) {
            if (((InstrumentInfo)instruments.get(i)).name == instrumentInfo.name) {
                selectedIndex = i;
            }
        }
    }

    @Override
    public int getItemCount() {
        return instruments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type equals the install state (0, 1 or 2), so RecyclerView keeps a separate
        // pool of holders for each kind of row.
        return manager.getInstallState((InstrumentInfo)instruments.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType
    ) {
        return createInstrumentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((InstrumentViewHolder)holder, i);
    }

    // View types: 0 not installed, 1 installing, 2 installed
    public void bindHolder(InstrumentViewHolder holder, int i) {
        // The holder's stored type is used rather than asking the manager again, so a holder is
        // bound as the kind of row it was inflated as.
        InstrumentInfo instrument = (InstrumentInfo)instruments.get(i);
        switch(holder.getViewType())
        {
            case 0:{
                bindNotInstalledHolder((NotInstalledViewHolder) holder, i, instrument);
            } break;
            case 1:{
                bindInstallingHolder((InstallingViewHolder) holder, i, instrument);
            } break;
            case 2:{
                bindRadioHolder((RadioViewHolder) holder, i, instrument);
            } break;
        }
    }

    /**
     * A view type other than 0, 1 or 2 matches no case and leaves the holder null.
     */
    public InstrumentViewHolder createInstrumentViewHolder(ViewGroup parent, int viewType)
    {
        InstrumentViewHolder instrumentViewHolder = null;

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        switch (viewType){
            case 2:{
                view = inflater.inflate(R.layout.view_instrument, parent, false);
                instrumentViewHolder = new RadioViewHolder(this, view);
                // The type is stored on the holder because bindHolder chooses its cast from it.
                instrumentViewHolder.setViewType(viewType);
            } break;
            case 0:{
                view = inflater.inflate(R.layout.view_not_installed_instrument, parent, false);
                instrumentViewHolder = new NotInstalledViewHolder(this, view);
                instrumentViewHolder.setViewType(viewType);
            } break;
            case 1:{
                view = inflater.inflate(R.layout.view_installing_instrument, parent, false);
                instrumentViewHolder = new InstallingViewHolder(this, view);
                instrumentViewHolder.setViewType(viewType);
            } break;
        }

        return instrumentViewHolder;
    }
    public InstrumentInfo getSelectedInstrument() {
        // Reads whatever instrument is at selectedIndex in the current list.
        return (InstrumentInfo)instruments.get(selectedIndex);
    }
}
