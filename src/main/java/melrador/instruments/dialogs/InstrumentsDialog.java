/*
 * Dialog fragment that lists instruments and reports the result to an InstrumentSelectionListener.
 * onCreateView takes the shared InstrumentManager, inflates the layout and builds a vertical list.
 * It wires the cancel and confirm buttons to listeners that read this fragment's package-visible
 * adapter, manager and listener fields when clicked. Without a listener, cancel only dismisses,
 * and confirm still saves the selected name before dismissing.
 */
package melrador.instruments.dialogs;

import android.app.DialogFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import melrador.instruments.InstrumentListAdapter;
import melrador.instruments.InstrumentManager;
import melrador.melodyLibraryDemo.R;
import melrador.screen.DividerItemDecoration;

public class InstrumentsDialog extends DialogFragment {

	InstrumentListAdapter adapter;
	InstrumentManager instrumentManager;
	private Button cancelButton;
	private Button confirmButton;
	/**
	 * Stays null until setListener is called; both click listeners check it for null before
	 * calling it.
	 */
	InstrumentSelectionListener listener = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instrumentManager = InstrumentManager.getInstance();
		View view = inflater.inflate(R.layout.dialog_fragment_instruments,
				container, true);

		cancelButton = (Button) view.findViewById(R.id.cancelButton);
		confirmButton = (Button) view.findViewById(R.id.confirmButton);

		cancelButton.setOnClickListener(new CancelClickListener(this, this));
		confirmButton.setOnClickListener(new ConfirmClickListener(this, this));

		setupRecyclerView(view);
		return view;
	}

	public void setListener(InstrumentSelectionListener listener) {
		this.listener = listener;
	}

	private void setupRecyclerView(View view) {
		// A new adapter is made on each view creation, and ConfirmClickListener reads its
		// selection only at click time.
		adapter = new InstrumentListAdapter(getActivity(), instrumentManager);
		RecyclerView recyclerView = (RecyclerView) view
				.findViewById(R.id.instruments_recyclerView);
		recyclerView.setHasFixedSize(true);

		Drawable drawable = getResources().getDrawable(
				R.drawable.shape_bottom_line);
		recyclerView.addItemDecoration(new DividerItemDecoration(drawable));

		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getActivity());
		layoutManager
				.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}
}
