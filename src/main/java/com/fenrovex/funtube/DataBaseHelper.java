package com.fenrovex.funtube;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.IOException;

/**
 * Makes sure the database file that every class opens with OPEN_READWRITE exists. An existing
 * file is left untouched; the tables come from the callers' make_db.
 */
public class DataBaseHelper {
    private static String DB_PATH = "/data/data/com.bollywood.updates.news/databases/";
    private static String DB_NAME = "recipes.sqlite";

    public DataBaseHelper(Context context) throws IOException {
        File db_file = new File(DB_PATH + DB_NAME);
        if (db_file.exists()) {
            return;
        }
        File folder = db_file.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        try {
            SQLiteDatabase.openOrCreateDatabase(db_file, null).close();
        } catch (SQLiteException e) {
            throw new IOException("Cannot create " + db_file, e);
        }
    }
}
