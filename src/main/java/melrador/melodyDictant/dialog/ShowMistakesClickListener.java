/*
 * Show-mistakes handler for WrongResultDialog: calls onShowMistakes and then dismisses, but only
 * when a listener is set, so with none the click does nothing and the dialog stays open.
 */
package melrador.melodyDictant.dialog;

import android.app.DialogFragment;
import android.view.View;

class ShowMistakesClickListener implements View.OnClickListener {
    final WrongResultDialog owner;
    final DialogFragment fragment;

    ShowMistakesClickListener(WrongResultDialog owner, DialogFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.listener != null) {
            owner.listener.onShowMistakes();
            this.fragment.dismiss();
        }
    }
}
