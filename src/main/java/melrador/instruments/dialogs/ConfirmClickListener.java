/*
 * Confirms the adapter's selected instrument. It stores the instrument's name through the
 * manager's repository, closes the dialog, and then passes the instrument to the owning dialog's
 * listener if one is set.
 */
package melrador.instruments.dialogs;

import android.view.View;

import melrador.instruments.InstrumentInfo;

class ConfirmClickListener implements View.OnClickListener {
	final InstrumentsDialog dialog;
	final InstrumentsDialog dismissDialog;

	ConfirmClickListener(InstrumentsDialog dialog,
			InstrumentsDialog dismissDialog) {
		this.dialog = dialog;
		this.dismissDialog = dismissDialog;
	}

	@Override
	public void onClick(View v) {
		InstrumentInfo selectedInstrument = dialog.adapter
				.getSelectedInstrument();
		dialog.instrumentManager.getRepository().saveSelectedName(
				selectedInstrument.name);
		dismissDialog.dismiss();
		if (dialog.listener != null)
			dialog.listener.onInstrumentChosen(selectedInstrument);
	}
}
