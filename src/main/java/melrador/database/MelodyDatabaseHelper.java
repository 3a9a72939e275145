/*
 * Opens the demo melody database through SQLiteOpenHelper at schema version 3 and fills it from a
 * SQL script stored in the assets. To create the schema, the script is read, joined into one
 * string and split at semicolons, and each statement is executed in turn. Upgrades drop the
 * Author, Category and Melody tables and rerun the same script inside one transaction. getInstance
 * hands out one shared helper built on the application context.
 */
package melrador.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MelodyDatabaseHelper extends SQLiteOpenHelper
{
    private AssetManager assets;
    /**
     * Shared helper returned by getInstance; the constructor stays public, so other instances can
     * still be made directly.
     */
    private static MelodyDatabaseHelper instance;

    public MelodyDatabaseHelper(Context context, AssetManager assets)
    {
        super(context, getDbName(), null, 3);
        this.assets = assets;
    }

    public static MelodyDatabaseHelper getInstance(Context context, AssetManager assets)
    {
        if (instance == null)
        {
            // The application context keeps the cached helper from holding an activity; assets
            // passed on later calls are ignored once the helper exists.
            instance = new MelodyDatabaseHelper(context.getApplicationContext(), assets);
        }

        return instance;
    }

    private static String getDbName()
    {
        return "MelodyDictantDemoDb";
    }

    private void runScript(SQLiteDatabase db) throws IOException
    {
        InputStream script = assets.open("db/MelodyDictant_v3_demo_script");

        //execute create script
        BufferedReader reader = new BufferedReader(new InputStreamReader(script));
        StringBuilder builder = new StringBuilder();

        try
        {
            String line = reader.readLine();
            while (line != null)
            {
                // Lines are joined with a space so tokens on adjacent lines stay apart; e.g.
                // "CREATE TABLE" and "Melody (id)" on two lines become "CREATE TABLE Melody (id)".
                builder.append(line);
                builder.append(" ");
                line = reader.readLine();
            }
        }
        finally
        {
            reader.close();
        }
        String allScript = builder.toString();
        String[] statements = this.splitStatements(allScript);
        for (String statement : statements)
        {
            db.execSQL(statement);
        }
    }

    private String[] splitStatements(String script) {
        List<String> statements = new ArrayList<String>();
        // The script may hold no semicolon other than statement ends, since split cuts at every
        // one, including any inside a string literal.
        String[] statementsArray = script.split(";");
        for (String statement : statementsArray)
        {
            // Blank pieces, such as the one after the final semicolon, are skipped.
            if (statement.trim().length() != 0)
            {
                statements.add(statement.trim());
            }
        }
        String[] res = new String[statements.size()];
        return statements.toArray(res);
    }

    private void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS Author");
        db.execSQL("DROP TABLE IF EXISTS Category");
        db.execSQL("DROP TABLE IF EXISTS Melody");
    }

    private void resetTables(SQLiteDatabase db)
    {
        db.execSQL("DROP TABLE IF EXISTS Author");
        db.execSQL("DROP TABLE IF EXISTS Category");
        db.execSQL("DROP TABLE IF EXISTS Melody");
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        try
        {
            this.runScript(db);
        }
        catch (Exception e)
        {
            // The error is logged and rethrown, so the creation is rolled back and runs again on
            // the next open.
            Log.e("MelodyDictant", "Can't create database:" + Log.getStackTraceString(e));
            throw new RuntimeException("Can't create database", e);
        }
    }

    /**
     * Upgrades fall through from the old version to the newest one.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        try
        {
            db.beginTransaction();
            // From version 1 the tables are dropped and the script runs twice in a row; an old
            // version outside 1 and 2 matches no case and only commits the empty transaction.
            switch (oldVersion)
            {
                case 1:
                    this.dropTables(db);
                    this.runScript(db);
                case 2:
                    this.resetTables(db);
                    this.runScript(db);
            }
            db.setTransactionSuccessful();
        }
        catch (IOException e)
        {
            Log.e("MelodyDictant", "Can't upgrade db from version " + oldVersion + " to " + newVersion
                    + ": " + Log.getStackTraceString(e));
        }
        finally
        {
            db.endTransaction();
        }
    }
}
