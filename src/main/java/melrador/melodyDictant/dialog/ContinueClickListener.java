/*
 * Continue-button handler for WrongResultDialog: calls onContinue and then dismisses, but only
 * when a listener is set, so with none the click does nothing and the dialog stays open.
 */
package melrador.melodyDictant.dialog;

import android.app.DialogFragment;
import android.view.View;

class ContinueClickListener implements View.OnClickListener {
    final WrongResultDialog owner;
    final DialogFragment fragment;

    ContinueClickListener(WrongResultDialog owner, DialogFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.listener != null) {
            owner.listener.onContinue();
            this.fragment.dismiss();
        }
    }
}
