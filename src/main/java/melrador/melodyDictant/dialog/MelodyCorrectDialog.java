/*
 * Title-less dialog fragment that inflates the correct-melody layout and wires its OK button to a
 * handler that only dismisses it; nothing is reported back to the caller.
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

public class MelodyCorrectDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_fragment_melody_correct, container, true);

        Button okButton = (Button)view.findViewById(R.id.okMelodyButton);

        okButton.setOnClickListener(new MelodyCorrectOkListener(this));

        return view;
    }
}
