/*
 * Holds the radio button of an installed instrument row. The adapter sets its text to the
 * instrument name, checks it when the row is the selected one, and attaches the click listener
 * that changes the selection.
 */
package melrador.instruments;

import android.view.View;
import android.widget.RadioButton;

import melrador.melodyLibraryDemo.R;

public class RadioViewHolder extends InstrumentViewHolder {

    final InstrumentListAdapter adapter;
    private View itemView;
    private final RadioButton radioButton;

    public RadioViewHolder(InstrumentListAdapter adapter, View view) {
        super(adapter, view);
        this.adapter = adapter;
        this.itemView = view;
        radioButton = (RadioButton)itemView.findViewById(R.id.instrumentItemRadioButton);
    }

    public RadioButton getRadioButton() {
        return radioButton;
    }
}
