/*
 * Keeps one shared writable SQLite handle for the notice database. getDatabase() opens it on first
 * use from Galvano's static context, and open(Context) can also be called directly.
 */
package com.galvano.platform.notice.internal;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.galvano.platform.Galvano;

public class RepositoryMaster {
    
    /**
     * Stays null until open() runs, and getDatabase() treats null as the sign that it must open
     * the database.
     */
    public SQLiteDatabase database = null;
    
    private static final String DB_NAME = "notice.db";
    private static final int DB_VERSION = 1;
   
    /**
     * Holder idiom: the instance is built on the first call, and JVM class initialization yields
     * exactly one per class loader.
     */
    public static RepositoryMaster getInstance() {
        return RepositoryMasterHolder.instance;
    }

    /**
     * Each call builds a new helper for file "notice.db" at version 1 and replaces the stored
     * handle.
     */
    public void open(Context context) throws SQLException {
        RepositoryOpenHelper dbHelper = new RepositoryOpenHelper(context,
                DB_NAME, null, DB_VERSION);
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        this.database.close();
    }

    public SQLiteDatabase getDatabase() {
        if (database == null) {
            open(Galvano.getStaticContext());
        }
        return database;
    }
    
    

    private static final class RepositoryMasterHolder {
        public static final RepositoryMaster instance = new RepositoryMaster();
    }
}
