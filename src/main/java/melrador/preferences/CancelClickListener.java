/*
 * Cancel-button handler for DifficultyDialogFragment that calls reset on the dialog's listener,
 * and does nothing when no listener is set.
 */
package melrador.preferences;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DifficultyDialogFragment fragment;

    CancelClickListener(DifficultyDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) {
            fragment.listener.reset();
        }
    }
}
