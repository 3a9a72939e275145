/*
 * Reads rows of the Category table, either all of them or one by id, always ordered by name
 * ascending. Each query's cursor is turned into Category objects by readCategories and closed
 * before the array is returned; nothing here writes to the table.
 */
package melrador.melodyLibrary.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import melrador.database.MelodyDatabaseHelper;
import melrador.melodyLibrary.model.Category;
import melrador.melodyLibrary.model.MelodyRepository;

public class MelodyRepositoryImpl implements MelodyRepository {

    private final SQLiteDatabase database;

    public MelodyRepositoryImpl(MelodyDatabaseHelper db) {
        this.database = db.getReadableDatabase();

    }

    @Override
    public Category getCategory(int id) {
        // If no row has this id, the array is empty and categories[0] throws
        // ArrayIndexOutOfBoundsException.
        Cursor cursor =
                database.query("Category", null, "id = " + Integer.toString(id), null, null, null,
                        "name ASC");

        Category[] categories = readCategories(cursor);
        cursor.close();
        return categories[0];
    }

    @Override
    public Category[] getCategories() {
        Cursor cursor =
                database.query("Category", null, null, null, null,null, "name ASC");
        Category[] categories = readCategories(cursor);
        cursor.close();
        return categories;
    }

    private Category[] readCategories(Cursor cursor) {
        int count = cursor.getCount();
        Category[] categories = new Category[count];
        int nameCol = cursor.getColumnIndex("name");
        int idCol = cursor.getColumnIndex("id");

        // The first moveToNext steps onto the first row; count is reset and reused as the write
        // index, so the array slots keep the cursor's name order.
        for(cursor.moveToNext(), count = 0; !cursor.isAfterLast(); cursor.moveToNext()) {
            Category category = new Category();
            category.id = cursor.getInt(idCol);
            category.name = cursor.getString(nameCol);
            categories[count] = category;
            count++;
        }

        return categories;
    }

}
