/*
 * Holds the views of a row whose instrument is not installed: the name text, the install button
 * and the whole row view. The adapter hides the button and changes the row's background while
 * another install runs.
 */
package melrador.instruments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import melrador.melodyLibraryDemo.R;

public class NotInstalledViewHolder extends InstrumentViewHolder {

    final InstrumentListAdapter adapter;
    TextView nameView = null;
    private final View itemView;
    private final Button installButton;

    public NotInstalledViewHolder(InstrumentListAdapter adapter, View view) {
        super(adapter, view);
        this.adapter = adapter;
        // Kept so the adapter can recolour the entire row rather than just the button.
        this.itemView = view;
        nameView = (TextView)itemView.findViewById(R.id.instrumentNameTextView);
        installButton = (Button)itemView.findViewById(R.id.installInstrumentButton);
    }

    public View getItemView() {
        return itemView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public Button getInstallButton() {
        return installButton;
    }
}
