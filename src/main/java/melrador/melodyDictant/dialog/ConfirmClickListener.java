/*
 * Confirm-button handler for ConfirmDialog: dismisses the fragment first, then calls onConfirm if
 * a listener is set, so without a listener the click only closes the dialog.
 */
package melrador.melodyDictant.dialog;

import android.app.DialogFragment;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final ConfirmDialog owner;
    final DialogFragment fragment;


    ConfirmClickListener(ConfirmDialog owner, DialogFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.dismiss();

        if (owner.listener != null) {
            owner.listener.onConfirm();
        }
    }
}
