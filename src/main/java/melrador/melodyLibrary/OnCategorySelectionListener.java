/*
 * Callback for a chosen category; the activity implements it for CategoriesFragment, and
 * CategoriesFragment implements it for CategoryAdapter.
 */
package melrador.melodyLibrary;

import melrador.melodyLibrary.model.Category;

public interface OnCategorySelectionListener {

    public void onCategorySelected(Category category);
}
