/*
 * Shows a message above a numeric progress bar in a dialog. newInstance stores the message in the
 * arguments bundle, and onCreate reads it back from there. onCreateView inflates the layout, sets
 * the text and resets the bar to zero. It also makes the dialog non-cancelable and removes its
 * title. Callers drive the bar through getProgressBar, which returns null until the view has been
 * created.
 */
package melrador.progress;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import melrador.melodyLibraryDemo.R;

public class ProgressDialogFragment extends DialogFragment
{
    private NumberProgressBar progressBar;
    private TextView messageView;
    private String message;

    public static ProgressDialogFragment newInstance(String message)
    {
        Bundle args = new Bundle();
        // The key must match the one read back in onCreate.
        args.putString("TEXT_ARG", message);

        ProgressDialogFragment fr = new ProgressDialogFragment();
        fr.setArguments(args);
        return fr;
    }

    public NumberProgressBar getProgressBar()
    {
        return progressBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
        {
            message = args.getString("TEXT_ARG");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.dialog_fragment_progress_bar, container, true);
        progressBar = (NumberProgressBar) v.findViewById(R.id.progressBar);
        messageView = (TextView) v.findViewById(R.id.progressBarTextView);
        messageView.setText(message);
        setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressBar.setProgress(0);
        return v;
    }
}
