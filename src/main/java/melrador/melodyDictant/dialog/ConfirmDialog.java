/*
 * Dialog fragment showing a message with confirm and cancel buttons whose texts are passed through
 * newInstance as fragment arguments. onCreateView reads those arguments, inflates the layout and
 * drops the title bar. It wires each button to a handler that dismisses the dialog and then
 * reports to the ConfirmListener given to setListener.
 */
package melrador.melodyDictant.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import melrador.melodyLibraryDemo.R;

public class ConfirmDialog extends DialogFragment {

    private View view;
    private String text;
    private String confirmText;
    private String cancelText;
    private TextView textView;
    private Button cancelButton;
    private Button confirmButton;
    /**
     * Package-private so the two button handlers can read it; when null, a click only dismisses.
     */
    ConfirmListener listener;

    /**
     * Texts travel in the arguments bundle, which is kept when the fragment is recreated; the
     * three keys must match those read in onCreateView.
     */
    public static ConfirmDialog newInstance(String dialogText, String confirmText, String cancelText) {
        ConfirmDialog dialog = new ConfirmDialog();

        Bundle args = new Bundle();
        args.putString("TEXT_ARG", dialogText);
        args.putString("CONFIRM_TEXT_BUTTON", confirmText);
        args.putString("CANCEL_TEXT_BUTTON", cancelText);

        dialog.setArguments(args);

        return dialog;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();

        text = args.getString("TEXT_ARG");
        cancelText = args.getString("CANCEL_TEXT_BUTTON");
        confirmText = args.getString("CONFIRM_TEXT_BUTTON");

        view = inflater.inflate(R.layout.dialog_fragment_confirm, container, true);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        textView = (TextView)view.findViewById(R.id.dialogText);
        textView.setText(text);

        cancelButton = (Button)view.findViewById(R.id.cancelButton);
        confirmButton = (Button)view.findViewById(R.id.confirmButton);

        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);

        // The dialog is passed both as the owner whose listener is called and as the fragment to
        // dismiss.
        cancelButton.setOnClickListener(new CancelClickListener(this, this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this, this));

        return view;
    }
}
