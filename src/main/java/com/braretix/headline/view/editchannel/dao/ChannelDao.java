/*
 * Reads and writes rows of the channel table through a DatabaseHelper created for the given
 * context. queryRows turns each matching row into a map from column name to string, and
 * insertChannel adds one CateData as a row. deleteAll empties the table and resets its
 * AUTOINCREMENT counter, so new _id values start from 1 again. queryRows and insertChannel each
 * open their own database handle and close it before returning. Both catch exceptions and return
 * whatever they had collected, or false.
 */
package com.braretix.headline.view.editchannel.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braretix.headline.data.CateData;
import com.braretix.headline.view.editchannel.helper.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelDao {

    private DatabaseHelper dbHelper = null;

    public ChannelDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    // 重置数据库自增量
    private void resetSequence() {
        // Setting seq to 0 in sqlite_sequence makes the next AUTOINCREMENT _id for channel start
        // at 1; SQLite only keeps an entry there once the table has had rows inserted.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("update sqlite_sequence set seq=0 where name='channel'");
    }

    /**
     * @param selection     s1 =? and s2= ? ...
     * @param selectionArgs new String[] {"s1","s2"...}
     * @return List<Map<String, String>>...
     */
    public List<Map<String, String>> queryRows(String selection,
                                               String[] selectionArgs) {
        // This list is returned even when the query fails, so callers get an empty or partial list
        // rather than an exception.
        List<Map<String, String>> listReturn = new ArrayList<Map<String, String>>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();

            // Null columns selects every column, including _id; a null selection matches all rows.
            cursor = db.query(false, DatabaseHelper.TB_NAME, null, selection,
                    selectionArgs, null, null, null, null);

            int colLen = cursor.getColumnCount();

            while (cursor.moveToNext()) {

                Map<String, String> map = new HashMap<String, String>();
                // Every value is read as a string, so integer columns come back as decimal text;
                // for example, orderId 3 becomes "3".
                for (int i = 0; i < colLen; i++) {
                    String cols_name = cursor.getColumnName(i);
                    String cols_values = cursor.getString(cursor
                            .getColumnIndex(cols_name));

                    // SQL NULL is stored as an empty string, so the map never holds null and every
                    // column appears as a key in every row.
                    if (cols_values == null) {
                        cols_values = "";
                    }
                    map.put(cols_name, cols_values);
                }
                listReturn.add(map);
            }

        } catch (Exception ex) {
            return listReturn;
        } finally {
            // Closing in finally releases the handles both on success and after an exception.
            if (db != null) {
                db.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return listReturn;
    }

    /**
     * 清空表数据
     */
    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes all rows but keeps the table; resetSequence runs afterwards so the next insert
        // gets _id 1.
        db.execSQL("DELETE FROM " + DatabaseHelper.TB_NAME + ";");
        resetSequence();// 重置数据库自增量
    }

    /**
     * 插入用户数据
     */
    public boolean insertChannel(CateData channel) {
        SQLiteDatabase db = null;
        boolean isSucess = false;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Keys match the column names created in DatabaseHelper.onCreate; the auto-incremented
            // _id is left for SQLite to assign.
            values.put("name", channel.getName());//频道名称
            values.put("id", channel.getId());//cateId
            values.put("orderId", channel.getOrderId());//频道位置
            values.put("selected", channel.getSelected());//选中状态
            values.put("IsRecommend", channel.getIsRecommend());//是否推荐
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so both that case
            // and an exception leave the result false.
            if (db.insert(DatabaseHelper.TB_NAME, null, values) != -1) {
                isSucess = true;
            }

        } catch (Exception ex) {
            return isSucess;
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return isSucess;
    }

}
