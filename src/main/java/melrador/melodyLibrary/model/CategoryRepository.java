/*
 * Contract for fetching melodies by id or by category and for updating a stored melody.
 */
package melrador.melodyLibrary.model;

public interface CategoryRepository {
    Melody getMelody(int id);
    void saveMelody(Melody melody);
    Melody[] getMelodiesByCategory(int categoryId);
}
