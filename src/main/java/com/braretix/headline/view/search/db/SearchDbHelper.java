/*
 * Creates the search database at version 1 with a searchInfo table and a searchHistory table, each
 * keyed by an autoincrement id.
 */
package com.braretix.headline.view.search.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchDbHelper extends SQLiteOpenHelper {

    /**
     * A plain name, so the database lives in the app's databases folder (/data/data/<package>/
     * databases), which SQLiteOpenHelper creates.
     */
    public static final String dbPath = "search.db";

    public SearchDbHelper(Context context) {
        // onUpgrade does nothing, so raising this version number would leave existing tables as
        // they are.
        super(context, dbPath, null, 1);
    }

    private void createTables(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate only when the database file is first created; the
        // if-not-exists clauses also let these statements run against tables that already exist.
        String create1 = "create table  if not exists searchInfo(id  INTEGER PRIMARY KEY AUTOINCREMENT,title varchar(255),pinyin varchar(255))";

        String create2 = "create table  if not exists searchHistory(id  INTEGER PRIMARY KEY AUTOINCREMENT,title varchar(255))";

        db.execSQL(create1);
        db.execSQL(create2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        createTables(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
