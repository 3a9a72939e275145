/*
 * Closes the given dialog, then tells the owning dialog's listener, if one is set, that the choice
 * was cancelled.
 */
package melrador.instruments.dialogs;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final InstrumentsDialog dialog;
	final InstrumentsDialog dismissDialog;

	CancelClickListener(InstrumentsDialog dialog,
			InstrumentsDialog dismissDialog) {
		this.dialog = dialog;
		this.dismissDialog = dismissDialog;
	}

	@Override
	public void onClick(View v) {
		dismissDialog.dismiss();
		if (dialog.listener != null)
			dialog.listener.onCancelled();
	}
}
