/*
 * Keeps a category row's root view, used for clicks and background color, and its name TextView,
 * looked up once when the holder is created so binding needs no repeated findViewById.
 */
package melrador.melodyLibrary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import melrador.melodyLibraryDemo.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    final TextView categoryTextView;
    private final View rootView;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        categoryTextView = (TextView) itemView.findViewById(R.id.categoryTextView);
    }

    public View getRootView() {
        return rootView;
    }
}
