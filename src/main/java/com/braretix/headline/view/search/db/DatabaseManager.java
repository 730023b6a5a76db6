/*
 * Counts opens and closes of one SQLiteDatabase taken from whichever helper a constructor was
 * given: the first open fetches the writable database, and the close that brings the count back to
 * zero closes it. Each open must be matched by exactly one close.
 */
package com.braretix.headline.view.search.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tt.kit.calculator.EmmeniaDbHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * db management, shares one open database and closes it when the last user is done
 *
 */
public class DatabaseManager {

    /**
     * Both methods are synchronized, so the count and the database field always change together.
     */
    private AtomicInteger openCount = new AtomicInteger();

    private SQLiteDatabase database;
    private SQLiteOpenHelper helper;

    public DatabaseManager(SearchDbHelper helper) {
        this.helper = helper;
    }

    public DatabaseManager(EmmeniaDbHelper helper) {
        this.helper = helper;
    }

    public synchronized SQLiteDatabase open() {
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void close() {
        // Open, open, close, close closes the database only on the second close, when the count
        // returns to 0.
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
