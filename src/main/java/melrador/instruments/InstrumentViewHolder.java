/*
 * Base row holder for the instrument list. It stores the view type it was created for: the adapter
 * sets it after inflating and reads it back when binding to choose the subclass to cast to.
 */
package melrador.instruments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class InstrumentViewHolder extends RecyclerView.ViewHolder {

    private int viewType;
    final InstrumentListAdapter adapter;

    public InstrumentViewHolder(InstrumentListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

}
