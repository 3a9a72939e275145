/*
 * Reads and updates rows of the Melody table in the SQLite database taken from the helper at
 * construction. Both lookups run a query, hand the cursor to readMelodies to turn each row into a
 * Melody, then close the cursor. The three mode arrays are stored as comma-joined text by joinIds
 * on save and split back into Integer arrays on read. A null or empty array is saved as an empty
 * string and reads back as null.
 */
package melrador.melodyLibrary.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import melrador.database.MelodyDatabaseHelper;
import melrador.melodyLibrary.model.CategoryRepository;
import melrador.melodyLibrary.model.Melody;
import melrador.melodyLibrary.model.MelodyStatus;

public class CategoryRepositoryImpl implements CategoryRepository {

    private final SQLiteDatabase database;

    public CategoryRepositoryImpl(MelodyDatabaseHelper db) {
        this.database = db.getReadableDatabase();
    }

    @Override
    public Melody getMelody(int id) {
        // If no row has this id, readMelodies returns an empty array and melodies[0] throws
        // ArrayIndexOutOfBoundsException.
        Cursor cursor = database.query("Melody", null, "id = " + Integer.toString(id),
                null, null, null, null);

        Melody[] melodies = readMelodies(cursor);
        cursor.close();
        return melodies[0];
    }

    /**
     * Each id is followed by a comma, so {3, 5} becomes "3,5," and null or an empty array becomes
     * "". The trailing comma does no harm on read, because String.split drops trailing empty
     * strings.
     */
    private String joinIds(Integer[] ids) {
        String s = "";
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                s += Integer.toString(ids[i]) + ",";
            }
        }
        return s;
    }

    @Override
    public void saveMelody(Melody melody) {
        ContentValues cv = new ContentValues();
        cv.put("status", melody.status.getCode());
        cv.put("categoryId", melody.categoryId);
        cv.put("easyMode", joinIds(melody.easyMode));
        cv.put("hardMode", joinIds(melody.hardMode));
        cv.put("mediumMode", joinIds(melody.mediumMode));
        cv.put("name", melody.name);
        cv.put("savedResult", melody.savedResult);
        // Only an existing row is updated and no insert is done, so a melody whose id has no row
        // changes nothing. The id column itself is not written.
        database.update("Melody", cv, "id = ? ",new String[] {String.valueOf(melody.id)});
    }

    @Override
    public Melody[] getMelodiesByCategory(int categoryId) {
        // Rows come sorted by name in ascending order; a category with no melodies yields an empty
        // array.
        Cursor cursor = database.query("Melody", null, "categoryId = " + Integer.toString(categoryId),
                null, null, null, "name asc");

        Melody[] melodies = readMelodies(cursor);
        cursor.close();
        return melodies;

    }

    /**
     * Column indexes are looked up once before the loop, and the result array is sized from the
     * cursor's row count.
     */
    private Melody[] readMelodies(Cursor cursor) {
        int count = cursor.getCount();
        Melody[] melodies = new Melody[count];
        int nameCol = cursor.getColumnIndex("name");
        int statusCol = cursor.getColumnIndex("status");
        int categoryIdCol = cursor.getColumnIndex("categoryId");
        int idCol =  cursor.getColumnIndex("id");
        int easyModeCol =  cursor.getColumnIndex("easyMode");
        int mediumModeCol =  cursor.getColumnIndex("mediumMode");
        int hardModeCol =  cursor.getColumnIndex("hardMode");
        int savedResultCol =  cursor.getColumnIndex("savedResult");

        // The first moveToNext steps the fresh cursor onto its first row, and count is reset so it
        // serves as the write index into melodies.
        for(cursor.moveToNext(), count = 0; !cursor.isAfterLast(); cursor.moveToNext()) {
                Melody melody = new Melody();
                melody.id = cursor.getInt(idCol);
                melody.name = cursor.getString(nameCol);
                melody.status = MelodyStatus.fromCode(cursor.getInt(statusCol));
                melody.categoryId = cursor.getInt(categoryIdCol);
                melody.savedResult = cursor.getString(savedResultCol);

                // A mode column must hold text, not SQL NULL, since isEmpty is called on it, and
                // each part must parse as an integer. Example: "3,5," splits into "3" and "5" and
                // becomes {3, 5}, while an empty string leaves easyMode null.
                String ids = cursor.getString(easyModeCol);
                if (!ids.isEmpty()) {
                    String[] numbers = ids.split(",");
                    melody.easyMode = new Integer[numbers.length];
                    for (int i = 0; i < numbers.length; i++) {
                        melody.easyMode[i] = Integer.valueOf(numbers[i]);
                    }
                }
                ids = cursor.getString(mediumModeCol);
                if (!ids.isEmpty()) {
                    String[] numbers = ids.split(",");
                    melody.mediumMode = new Integer[numbers.length];
                    for (int i = 0; i < numbers.length; i++) {
                        melody.mediumMode[i] = Integer.valueOf(numbers[i]);
                    }
                }
                ids = cursor.getString(hardModeCol);
                if (!ids.isEmpty()) {
                    String[] numbers = ids.split(",");
                    melody.hardMode = new Integer[numbers.length];
                    for (int i = 0; i < numbers.length; i++) {
                        melody.hardMode[i] = Integer.valueOf(numbers[i]);
                    }
                }
                melodies[count] = melody;
                count++;
        }

        return melodies;
    }
}
