/*
 * Reads and writes the searchHistory table through a DatabaseManager that counts opens, and each
 * method pairs its one open with one close. loadHistory returns titles newest first by id.
 * saveKeyword moves a keyword to the newest slot: it deletes existing copies, drops the oldest row
 * once 20 or more exist, then inserts it.
 */
package com.braretix.headline.view.search.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.braretix.headline.utils.Logger;

import java.util.ArrayList;

public class SearchHistoryDao {

    /**
     * Each instance builds its own helper and manager, so the open count covers only the calls
     * made through this object.
     */
    private DatabaseManager dbManager;
    private Context context;


    public SearchHistoryDao(Context context) {
        this.context = context;
        SearchDbHelper dbHelper = new SearchDbHelper(this.context);
        this.dbManager = new DatabaseManager(dbHelper);
    }

    public ArrayList<String> loadHistory() {
        SQLiteDatabase database = this.dbManager.open();
        ArrayList<String> histories = new ArrayList<>();
        Cursor cur = database.rawQuery("select title from searchHistory order by id desc", null);

        // An empty table yields an empty list, never null.
        if ((cur != null) && (cur.getCount() > 0)) {
            cur.moveToFirst();
            do {
                histories.add(cur.getString(0));
            } while (cur.moveToNext());
        }

        if (cur != null)
            cur.close();

        this.dbManager.close();

        return histories;
    }

    public void clearTable(String tableName) {
        SQLiteDatabase database = this.dbManager.open();
        try {
            database.delete(tableName, null, null);
        } catch (Exception e) {
        } finally {
            // Errors from the delete are swallowed, but the finally block still releases the open.
            this.dbManager.close();
        }
    }

    public void deleteWhere(String tableName, String column, String value) {
        SQLiteDatabase database = this.dbManager.open();
        try {
            // Table and column names are placed into the SQL text as given; only the value is
            // passed as a bound argument.
            String sql = "delete from " + tableName + " where " + column + " = ?";
            database.execSQL(sql, new Object[]{value});
        } catch (Exception e) {
        } finally {
            this.dbManager.close();
        }
    }

    public void saveKeyword(String keyword) {
        SQLiteDatabase database = this.dbManager.open();
        // loadHistory opens and closes the same manager again while this method's open keeps the
        // count at 1 or more, so the database stays open.
        ArrayList<String> histories = loadHistory();
        for (String key : histories) {
            if (TextUtils.equals(keyword, key)) {

                String sql = "delete from searchHistory where title = ?";
                Logger.info("hhh---,sql..." + sql);
                database.execSQL(sql, new Object[]{keyword});
            }
        }
        // Uses the count read before duplicates were removed. With 20 rows and the keyword already
        // present, the duplicate and the oldest row are both deleted, leaving 18 rows and then 19
        // after the insert.
        if (histories.size() >= 20) {
            // The oldest entry is the one with the smallest id.
            database.execSQL("delete from searchHistory where Id like (select Id from searchHistory order by Id asc limit 1)");
        }
        try {
            ContentValues values = new ContentValues();
            values.put("title", keyword);
            database.insert("searchHistory", null, values);
        } catch (Exception e) {
        } finally {
            this.dbManager.close();
        }

    }


}
