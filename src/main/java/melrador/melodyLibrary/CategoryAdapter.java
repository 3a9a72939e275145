/*
 * Binds an array of categories to rows that show each name, keeps one highlighted row and reports
 * clicks by position. A click listener made in onBindViewHolder calls onItemClicked and then
 * writes selectedPosition, which onBindViewHolder reads to pick each row's background color.
 */
package melrador.melodyLibrary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import melrador.melodyLibrary.model.Category;
import melrador.melodyLibraryDemo.R;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

    private final Context context;
    private Category[] categories;
    private OnCategorySelectionListener categoryListener;

    /**
     * Index of the highlighted row. -1 matches no position, so no row is highlighted until the
     * first click; CategoryClickListener writes this field directly.
     */
    int selectedPosition = -1;

    public CategoryAdapter(Category[] categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return categories.length;
    }

    public void setListener(OnCategorySelectionListener listener) {
        this.categoryListener = listener;
    }

    void onItemClicked(int position) {
        if (this.categoryListener != null) {
            // The position comes from the listener bound with that row, and the array reference is
            // never replaced after construction.
            categoryListener.onCategorySelected(categories[position]);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.categoryTextView.setText(categories[position].name);
        View root = holder.getRootView();
        // A new listener per bind captures the current position, because recycled views are
        // rebound to other rows.
        root.setOnClickListener(new CategoryClickListener(this, position));
        if (selectedPosition == position) {
            root.setBackgroundColor(this.context.getResources().getColor(R.color.selected_category_background));
        } else {
            root.setBackgroundColor(this.context.getResources().getColor(R.color.base_light_background));
        }
    }

    public CategoryViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_category, viewGroup, false);
        return new CategoryViewHolder(view);
    }
}
