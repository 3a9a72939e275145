/*
 * Callbacks from the instruments dialog: cancelled, or an instrument chosen.
 */
package melrador.instruments.dialogs;

import melrador.instruments.InstrumentInfo;

public interface InstrumentSelectionListener
{
	public void onCancelled();
	public void onInstrumentChosen(InstrumentInfo instrument);
}
