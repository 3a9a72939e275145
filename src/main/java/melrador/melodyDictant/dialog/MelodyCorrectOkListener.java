/*
 * OK-button handler for MelodyCorrectDialog that only dismisses the dialog.
 */
package melrador.melodyDictant.dialog;

import android.view.View;

class MelodyCorrectOkListener implements View.OnClickListener {
    final MelodyCorrectDialog dialog;

    MelodyCorrectOkListener(MelodyCorrectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
