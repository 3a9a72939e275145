/*
 * Holds one process-wide library object, set by the activity, that hands out category and melody
 * repositories over one database helper. Each getter builds a new repository object on every call,
 * so callers share no repository state beyond the helper.
 */
package melrador.melodyLibrary;

import melrador.database.MelodyDatabaseHelper;
import melrador.melodyLibrary.database.CategoryRepositoryImpl;
import melrador.melodyLibrary.database.MelodyRepositoryImpl;
import melrador.melodyLibrary.model.CategoryRepository;
import melrador.melodyLibrary.model.MelodyRepository;

public class MelodyLibrary {

    /**
     * Null until setInstance is called; getInstance returns null before that.
     */
    private static MelodyLibrary instance;

    private final MelodyDatabaseHelper database;

    public MelodyLibrary(MelodyDatabaseHelper database) {
        this.database = database;
    }

    public static void setInstance(MelodyLibrary instance) {
        MelodyLibrary.instance = instance;
    }

    public static MelodyLibrary getInstance() {
        return MelodyLibrary.instance;
    }

    public CategoryRepository getCategoryRepository() {
        return new CategoryRepositoryImpl(this.database);
    }

    public MelodyRepository getMelodyRepository() {
        return new MelodyRepositoryImpl(this.database);
    }
}
