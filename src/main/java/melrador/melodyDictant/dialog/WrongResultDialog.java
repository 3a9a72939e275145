/*
 * Title-less dialog fragment with continue, show-mistakes and show-melody buttons. Each button's
 * handler calls the matching WrongResultListener method and then dismisses the dialog. If
 * setListener was never called, the buttons do nothing and the dialog stays open.
 */
package melrador.melodyDictant.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import melrador.melodyLibraryDemo.R;

public class WrongResultDialog extends DialogFragment {
    private Button showMistakesButton;
    private Button showMelodyButton;
    private Button continueButton;
    /**
     * Read directly by the three button handlers in this package; null until setListener is
     * called.
     */
    WrongResultListener listener = null;

    public void setListener(WrongResultListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_fragment_wrong_result, container, true);

        continueButton = (Button)view.findViewById(R.id.continueButton);
        showMistakesButton = (Button)view.findViewById(R.id.showMistakesButton);
        showMelodyButton = (Button)view.findViewById(R.id.showMelodyButton);

        continueButton.setOnClickListener(new ContinueClickListener(this, this));
        showMelodyButton.setOnClickListener(new ShowMelodyClickListener(this, this));
        showMistakesButton.setOnClickListener(new ShowMistakesClickListener(this, this));

        return view;
    }
}
