/*
 * Contract for reading one category by id, or every category.
 */
package melrador.melodyLibrary.model;

public interface MelodyRepository {

    public Category getCategory(int id);
    public Category[] getCategories();

}
