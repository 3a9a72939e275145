/*
 * Carries a row position from bind time to the click; on click it reports the category, marks that
 * row selected and redraws all rows so the previous highlight is cleared.
 */
package melrador.melodyLibrary;

import android.view.View;

class CategoryClickListener implements View.OnClickListener {

    final CategoryAdapter adapter;
    final int position;

    CategoryClickListener(CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClicked(position);
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }
}
