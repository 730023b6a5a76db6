/*
 * Manages the emmenia.db file under AppStorage.rootDir at schema version 1, creating the Emmenia
 * table, all TEXT columns, when the file is first made.
 */
package com.tt.kit.calculator;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tt.kit.storage.AppStorage;

import java.io.File;

public class EmmeniaDbHelper extends SQLiteOpenHelper {
    private static final String dbName = "emmenia.db";
    /**
     * Evaluated once when the class loads, so AppStorage.rootDir must already be set by then.
     */
    public static final String dbPath = AppStorage.rootDir + File.separator + dbName;

    public EmmeniaDbHelper(Context context) {
        super(context, dbPath, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `Emmenia` (\n  `id` integer primary key autoincrement,\n  `UserId` TEXT NOT NULL,\n  `RecordDate` TEXT NOT NULL,\n  `RecordEndDate` TEXT NOT NULL,\n  `Period` TEXT NOT NULL,\n  `SettingPeriod` TEXT  DEFAULT NULL,\n  `SettingMonthPeriod` TEXT  DEFAULT NULL,\n  `UpdateTime` TEXT DEFAULT NULL,\n  `CreateTime` TEXT DEFAULT NULL\n)");
    }

    /**
     * Empty, so raising the version number leaves the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
