/*
 * Reads and writes rows of the Emmenia table created by EmmeniaDbHelper, converting between the
 * millisecond strings callers use and the second strings stored in its columns by multiplying or
 * dividing by 1000. Each public method that opens the database through dbManager closes it before
 * returning, so no connection is held between calls. The insert, update and delete methods also
 * hand each change to the static syncManager that all instances share. Every row reader maps
 * select * columns by position, so they depend on the column order of the CREATE TABLE statement.
 * Several lookups compare their long argument with stored seconds exactly as given, without
 * dividing it.
 */
package com.tt.kit.calculator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.braretix.headline.api.EmmeniaSyncManager;
import com.braretix.headline.view.search.db.DatabaseManager;
import com.tt.kit.storage.AppStorage;
import com.tt.kit.calculator.util.Logger;

import java.util.ArrayList;

/**
 * Access to the Emmenia table. Dates are stored in seconds and handed out in milliseconds.
 */
public class EmmeniaDao {
    /**
     * Queues each change for upload to the server; one queue serves every DAO.
     */
    private static final EmmeniaSyncManager syncManager = new EmmeniaSyncManager();
    private Context context;
    private DatabaseManager dbManager;

    /**
     * Each DAO owns its own DatabaseManager over a new EmmeniaDbHelper. Methods open the database
     * through it and call close before returning.
     */
    public EmmeniaDao(Context context) {
        this.context = context;
        // EmmeniaDbHelper builds its path from AppStorage.rootDir, so that must be set first.
        AppStorage.init(context);
        this.dbManager = new DatabaseManager(new EmmeniaDbHelper(this.context));
    }

    /**
     * Returns the rows whose RecordDate is at most System.currentTimeMillis, newest RecordDate
     * first, with times in milliseconds; an empty table or a null cursor gives an empty list,
     * never null.
     */
    public ArrayList<EmmeniaRecord> getAllRecords() {
        SQLiteDatabase db = this.dbManager.open();
        ArrayList<EmmeniaRecord> emmeniaList = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from Emmenia where RecordDate <= " + System.currentTimeMillis() + " order by RecordDate desc", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                EmmeniaRecord record = new EmmeniaRecord();
                // Column 0 is id; indexes 1 to 8 follow UserId through CreateTime in the CREATE
                // TABLE order.
                record.setUserId(cursor.getString(1));
                // Stored seconds become milliseconds, e.g. "86400" gives "86400000". RecordDate,
                // UpdateTime and CreateTime must hold digits or parseLong throws, while an empty
                // RecordEndDate stays an empty string.
                record.setRecordDate(String.valueOf(Long.parseLong(cursor.getString(2)) * 1000));
                String text = "";
                if (!TextUtils.isEmpty(cursor.getString(3))) {
                    text = String.valueOf(Long.parseLong(cursor.getString(3)) * 1000);
                }
                record.setRecordEndDate(text);
                record.setPeriod(cursor.getString(4));
                record.setSettingPeriod(cursor.getString(5));
                record.setSettingMonthPeriod(cursor.getString(6));
                record.setUpdateTime(String.valueOf(Long.parseLong(cursor.getString(7)) * 1000));
                record.setCreateTime(String.valueOf(Long.parseLong(cursor.getString(8)) * 1000));
                emmeniaList.add(record);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        this.dbManager.close();
        return emmeniaList;
    }

    /**
     * Millisecond inputs are stored as seconds. Nothing is written when Period or SettingPeriod is
     * above 14, or when a row with the same RecordDate or CreateTime already exists. With isSync
     * the start, and an end date if given, are queued for upload.
     */
    public void insertRecord(boolean isSync, String userId, String inputRecordDate, String inputRecordEndDate, String period, String settingPeriod, String settingMonthPeriod, String updateTime, String createTime) {
        String inputRecordDate2;
        String inputRecordEndDate2;
        // parseInt throws on a non-numeric period or settingPeriod, so both must be integer
        // strings.
        if (Integer.parseInt(period) <= 14 && Integer.parseInt(settingPeriod) <= 14) {
            // Integer division truncates, e.g. "86400999" becomes "86400", so sub-second parts are
            // dropped before the duplicate checks compare values.
            inputRecordDate2 = String.valueOf(Long.parseLong(inputRecordDate) / 1000);
            if (!TextUtils.isEmpty(inputRecordEndDate)) {
                inputRecordEndDate2 = String.valueOf(Long.parseLong(inputRecordEndDate) / 1000);
            } else {
                // An empty or null end date is stored unconverted.
                inputRecordEndDate2 = inputRecordEndDate;
            }
            String recordUpdateTime = String.valueOf(Long.parseLong(updateTime) / 1000);
            String recordCreateTime = String.valueOf(Long.parseLong(createTime) / 1000);
            SQLiteDatabase db = this.dbManager.open();
            // A row with the same start, in seconds, blocks the insert before CreateTime is
            // queried at all.
            Cursor cursorRecordDate = db.rawQuery("select * from Emmenia where RecordDate = " + inputRecordDate2, null);
            if (cursorRecordDate != null && cursorRecordDate.getCount() <= 0) {
                Cursor cursorCreateTime = db.rawQuery("select * from Emmenia where CreateTime = " + recordCreateTime, null);
                if (cursorCreateTime != null && cursorCreateTime.getCount() <= 0) {
                    // Any exception from the insert or the queue calls is swallowed; the finally
                    // block still closes cursorRecordDate and the database when the try returns.
                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("UserId", userId);
                        contentValues.put("RecordDate", inputRecordDate2);
                        contentValues.put("RecordEndDate", inputRecordEndDate2);
                        contentValues.put("Period", period);
                        contentValues.put("SettingPeriod", settingPeriod);
                        contentValues.put("SettingMonthPeriod", settingMonthPeriod);
                        contentValues.put("UpdateTime", recordUpdateTime);
                        contentValues.put("CreateTime", recordCreateTime);
                        db.insert("Emmenia", null, contentValues);
                        // The start is queued with type "1" and the end date with "2", the same
                        // codes the update and delete methods use for start and end.
                        syncManager.queueAddRecord(isSync, inputRecordDate2, "1", period, settingMonthPeriod, recordUpdateTime, recordCreateTime);
                        if (!TextUtils.isEmpty(inputRecordEndDate2)) {
                            syncManager.queueAddRecord(isSync, inputRecordEndDate2, "2", period, settingMonthPeriod, recordUpdateTime, recordCreateTime);
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    } finally {
                        if (cursorRecordDate != null) {
                            cursorRecordDate.close();
                        }
                        this.dbManager.close();
                    }
                }
                // Reached when a row with this CreateTime already exists; nothing is inserted or
                // queued.
                if (cursorCreateTime != null) {
                    cursorCreateTime.close();
                }
                this.dbManager.close();
                return;
            }
            // Reached when cursorRecordDate is null or already holds a row with this RecordDate.
            if (cursorRecordDate != null) {
                cursorRecordDate.close();
            }
            this.dbManager.close();
        }
    }

    /**
     * Sets RecordDate from newStartDate and sets Period on the row with this CreateTime, all
     * in seconds. A non-empty endDate also restricts the match to the row whose
     * RecordEndDate equals it. UpdateTime becomes now. Period above 14 means nothing happens. The
     * moved start is queued for upload with the former one.
     */
    public void updateRecordDate(String createTime, String endDate, String newStartDate, String period) {
        String inputRecordDate2;
        if (Integer.parseInt(period) <= 14) {
            if (!TextUtils.isEmpty(endDate)) {
                inputRecordDate2 = String.valueOf(Long.parseLong(endDate) / 1000);
            } else {
                inputRecordDate2 = "";
            }
            String recordDate = String.valueOf(Long.parseLong(newStartDate) / 1000);
            // recordUpdateTime holds createTime in seconds and serves as the match key, not as an
            // update time; the new UpdateTime is the current time in seconds.
            String recordUpdateTime = String.valueOf(Long.parseLong(createTime) / 1000);
            String updateTime = String.valueOf(System.currentTimeMillis() / 1000);
            SQLiteDatabase db = this.dbManager.open();
            // Read before the update so oldRecord still holds the earlier RecordDate and
            // SettingMonthPeriod; a row with this CreateTime must exist, because oldRecord is
            // dereferenced afterwards.
            EmmeniaRecord oldRecord = getRecordByCreateTime(Long.parseLong(recordUpdateTime));
            // Example: endDate "5000" gives inputRecordDate2 "5" and adds "and RecordEndDate = 5";
            // with no endDate the branch below drops that clause, since an empty value would leave
            // the SQL ending in "=".
            String sql = "update Emmenia set RecordDate = " + recordDate + ",Period = " + period + ",UpdateTime = " + updateTime + " where CreateTime = " + recordUpdateTime + " and RecordEndDate = " + inputRecordDate2;
            if (TextUtils.isEmpty(inputRecordDate2)) {
                sql = "update Emmenia set RecordDate = " + recordDate + ",Period = " + period + ",UpdateTime = " + updateTime + " where CreateTime = " + recordUpdateTime;
            }
            db.execSQL(sql);
            this.dbManager.close();
            // Queued with isSync fixed to true; the values taken from oldRecord are already in
            // milliseconds, as getRecordByCreateTime multiplies them.
            syncManager.queueUpdateRecord(true, recordDate, "1", period, oldRecord.getSettingMonthPeriod(), updateTime, recordUpdateTime, oldRecord.getRecordDate());
        }
    }

    /**
     * Sets RecordEndDate from inputRecordEndDate on the row matching both CreateTime and
     * RecordDate equal to inputRecordDate, in seconds. Both dates must be numeric. With isSync
     * the end date is queued for upload, as an update when the row had one.
     */
    public void updateRecordEndDate(boolean isSync, String createTime, String inputRecordDate, String inputRecordEndDate, String period) {
        if (Integer.parseInt(period) <= 14) {
            // Here recordDate holds inputRecordEndDate in seconds and recordEndDate holds
            // inputRecordDate in seconds; the SQL writes the first into RecordEndDate and matches
            // on the second.
            String recordDate = String.valueOf(Long.parseLong(inputRecordEndDate) / 1000);
            String recordEndDate = String.valueOf(Long.parseLong(inputRecordDate) / 1000);
            // createTime in seconds, used both as the match key and for getRecordByCreateTime.
            String recordUpdateTime = String.valueOf(Long.parseLong(createTime) / 1000);
            String updateTime = String.valueOf(System.currentTimeMillis() / 1000);
            SQLiteDatabase db = this.dbManager.open();
            // Read before the update so getRecordEndDate still shows whether the row had an end
            // date; the row must exist, as oldRecord is dereferenced below.
            EmmeniaRecord oldRecord = getRecordByCreateTime(Long.parseLong(recordUpdateTime));
            db.execSQL("update Emmenia set RecordEndDate = " + recordDate + ",Period = " + period + ",UpdateTime = " + updateTime + " where CreateTime = " + recordUpdateTime + " and RecordDate = " + recordEndDate);
            this.dbManager.close();
            if (TextUtils.isEmpty(oldRecord.getRecordEndDate())) {
                syncManager.queueAddRecord(isSync, recordDate, "2", period, oldRecord.getSettingMonthPeriod(), updateTime, recordUpdateTime);
            } else {
                syncManager.queueUpdateRecord(isSync, recordDate, "2", period, oldRecord.getSettingMonthPeriod(), updateTime, recordUpdateTime, oldRecord.getRecordEndDate());
            }
        }
    }

    /**
     * Returns the smallest RecordEndDate strictly above inputRecordDate, compared as given,
     * converted to milliseconds, or null when no row qualifies; limit 1 means the loop runs once.
     */
    public String getNextEndDate(long inputRecordDate) {
        String recordEndDate = null;
        SQLiteDatabase db = this.dbManager.open();
        Cursor cursor = db.rawQuery("select RecordEndDate from Emmenia where RecordEndDate > " + inputRecordDate + " order by RecordEndDate asc limit 1", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                recordEndDate = String.valueOf(Long.parseLong(cursor.getString(0)) * 1000);
            } while (cursor.moveToNext());
            if (cursor != null) {
                cursor.close();
            }
            this.dbManager.close();
        } else {
            this.dbManager.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return recordEndDate;
    }

    /**
     * Returns the largest RecordEndDate at or below inputRecordDate, compared as given, in
     * milliseconds. The result is null when no row qualifies but an empty string when the matching
     * row's end date is empty, so callers must handle both.
     */
    public String getPreviousEndDate(long inputRecordDate) {
        String recordEndDate = "";
        SQLiteDatabase db = this.dbManager.open();
        Cursor cursor = db.rawQuery("select RecordEndDate from Emmenia where RecordEndDate <= " + inputRecordDate + " order by RecordEndDate desc limit 1", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                if (!TextUtils.isEmpty(cursor.getString(0))) {
                    recordEndDate = String.valueOf(Long.parseLong(cursor.getString(0)) * 1000);
                }
            } while (cursor.moveToNext());
            if (cursor != null) {
                cursor.close();
            }
            this.dbManager.close();
        } else {
            this.dbManager.close();
            if (cursor != null) {
                cursor.close();
            }
            recordEndDate = null;
        }
        return recordEndDate;
    }

    /**
     * Deletes every row of the given table, e.g. before a full download replaces them.
     */
    public void clearTable(String table) {
        // The table name goes straight to delete with no where clause.
        this.dbManager.open().delete(table, null, null);
        this.dbManager.close();
    }

    /**
     * Deletes every row whose RecordDate, in seconds, equals the given millisecond time, and queues
     * the deletion of the start and of the next end date for upload.
     */
    public void deleteRecord(String inputRecordDate) {
        // Looked up before the delete, while the row that may own that end date still exists; the
        // millisecond value is passed as given.
        String nextEndDate = getNextEndDate(Long.parseLong(inputRecordDate));
        Logger.log("hhh---EmmeniaSyn..." + nextEndDate);
        // Truncated to seconds, e.g. "3000999" gives "3000", the same conversion insertRecord
        // applies to RecordDate.
        String inputRecordDate2 = String.valueOf(Long.parseLong(inputRecordDate) / 1000);
        this.dbManager.open().execSQL("delete from Emmenia where RecordDate = " + inputRecordDate2);
        this.dbManager.close();
        syncManager.queueDeleteRecord(inputRecordDate2, "1");
        if (!TextUtils.isEmpty(nextEndDate)) {
            // getNextEndDate returns milliseconds, so the value is divided back to seconds before
            // queuing.
            syncManager.queueDeleteRecord(String.valueOf(Long.parseLong(nextEndDate) / 1000), "2");
        }
    }

    /**
     * Returns the row with the largest RecordDate at or below inputRecordDate, compared as given,
     * with times in milliseconds, or null when none; limit 1 means the loop fills record once.
     */
    public EmmeniaRecord getRecordBefore(long inputRecordDate) {
        EmmeniaRecord theRecord = null;
        SQLiteDatabase db = this.dbManager.open();
        Cursor cursor = db.rawQuery("select * from Emmenia where RecordDate <= " + inputRecordDate + " order by RecordDate desc limit 1", null);
        EmmeniaRecord record = new EmmeniaRecord();
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            this.dbManager.close();
        } else {
            cursor.moveToFirst();
            do {
                record.setUserId(cursor.getString(1));
                record.setRecordDate(String.valueOf(Long.parseLong(cursor.getString(2)) * 1000));
                String text = "";
                if (!TextUtils.isEmpty(cursor.getString(3))) {
                    text = String.valueOf(Long.parseLong(cursor.getString(3)) * 1000);
                }
                record.setRecordEndDate(text);
                record.setPeriod(cursor.getString(4));
                record.setSettingPeriod(cursor.getString(5));
                record.setSettingMonthPeriod(cursor.getString(6));
                record.setUpdateTime(String.valueOf(Long.parseLong(cursor.getString(7)) * 1000));
                record.setCreateTime(String.valueOf(Long.parseLong(cursor.getString(8)) * 1000));
            } while (cursor.moveToNext());
            if (cursor != null) {
                cursor.close();
            }
            this.dbManager.close();
            theRecord = record;
        }
        return theRecord;
    }

    /**
     * Returns the row with the smallest RecordDate strictly above inputRecordDate, compared as
     * given, with times in milliseconds, or null when none.
     */
    public EmmeniaRecord getRecordAfter(long inputRecordDate) {
        EmmeniaRecord theRecord = null;
        SQLiteDatabase db = this.dbManager.open();
        Cursor cursor = db.rawQuery("select * from Emmenia where RecordDate > " + inputRecordDate + " order by RecordDate asc limit 1", null);
        EmmeniaRecord record = new EmmeniaRecord();
        if (cursor == null || cursor.getCount() <= 0) {
            this.dbManager.close();
            if (cursor != null) {
                cursor.close();
            }
        } else {
            cursor.moveToFirst();
            do {
                record.setUserId(cursor.getString(1));
                record.setRecordDate(String.valueOf(Long.parseLong(cursor.getString(2)) * 1000));
                String text = "";
                if (!TextUtils.isEmpty(cursor.getString(3))) {
                    text = String.valueOf(Long.parseLong(cursor.getString(3)) * 1000);
                }
                record.setRecordEndDate(text);
                record.setPeriod(cursor.getString(4));
                record.setSettingPeriod(cursor.getString(5));
                record.setSettingMonthPeriod(cursor.getString(6));
                record.setUpdateTime(String.valueOf(Long.parseLong(cursor.getString(7)) * 1000));
                record.setCreateTime(String.valueOf(Long.parseLong(cursor.getString(8)) * 1000));
            } while (cursor.moveToNext());
            if (cursor != null) {
                cursor.close();
            }
            this.dbManager.close();
            theRecord = record;
        }
        return theRecord;
    }

    /**
     * True when some row's RecordDate is strictly before and its RecordEndDate strictly after the
     * given time, which is first truncated to seconds; a time equal to either bound does not
     * count.
     */
    public boolean isInPeriod(long inputRecordDate) {
        boolean isInPeriod = false;
        String recordDate = String.valueOf(inputRecordDate / 1000);
        SQLiteDatabase db = this.dbManager.open();
        Cursor cursor = db.rawQuery("select * from Emmenia where RecordDate < " + recordDate + " and RecordEndDate > " + recordDate, null);
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            this.dbManager.close();
        } else {
            isInPeriod = true;
            if (cursor != null) {
                cursor.close();
            }
            this.dbManager.close();
        }
        return isInPeriod;
    }

    /**
     * True when a row's RecordDate equals the given milliseconds truncated to seconds, e.g.
     * 86400500 matches only "86400".
     */
    public boolean hasRecordOnDate(long inputRecordDate) {
        boolean hasRecordOnDate = false;
        String recordDate = String.valueOf(inputRecordDate / 1000);
        SQLiteDatabase db = this.dbManager.open();
        Cursor cursor = db.rawQuery("select * from Emmenia where RecordDate = " + recordDate, null);
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            this.dbManager.close();
        } else {
            hasRecordOnDate = true;
            if (cursor != null) {
                cursor.close();
            }
            this.dbManager.close();
        }
        return hasRecordOnDate;
    }

    /**
     * Same check as hasRecordOnDate, made against RecordEndDate.
     */
    public boolean hasRecordEndingOn(long inputRecordEndDate) {
        boolean hasRecordOnDate = false;
        String recordEndDate = String.valueOf(inputRecordEndDate / 1000);
        SQLiteDatabase db = this.dbManager.open();
        Cursor cursor = db.rawQuery("select * from Emmenia where RecordEndDate = " + recordEndDate, null);
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            this.dbManager.close();
        } else {
            hasRecordOnDate = true;
            if (cursor != null) {
                cursor.close();
            }
            this.dbManager.close();
        }
        return hasRecordOnDate;
    }

    /**
     * First looks for rows whose RecordDate and RecordEndDate strictly enclose inputRecordDate,
     * compared as given. If none, the fallback's second condition compares the current millisecond
     * time with the argument and is the same for every row, so it selects all rows starting before
     * inputRecordDate whenever the argument is below now. With several matches the loop overwrites
     * record, so the last row the cursor yields is returned; null comes back only when both
     * queries find nothing.
     */
    public EmmeniaRecord getRecordCovering(long inputRecordDate) {
        EmmeniaRecord theRecord = null;
        SQLiteDatabase db = this.dbManager.open();
        Cursor cursor = db.rawQuery("select * from Emmenia where RecordDate < " + inputRecordDate + " and RecordEndDate > " + inputRecordDate, null);
        EmmeniaRecord record = new EmmeniaRecord();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                record.setUserId(cursor.getString(1));
                record.setRecordDate(String.valueOf(Long.parseLong(cursor.getString(2)) * 1000));
                String text = "";
                if (!TextUtils.isEmpty(cursor.getString(3))) {
                    text = String.valueOf(Long.parseLong(cursor.getString(3)) * 1000);
                }
                record.setRecordEndDate(text);
                record.setPeriod(cursor.getString(4));
                record.setSettingPeriod(cursor.getString(5));
                record.setSettingMonthPeriod(cursor.getString(6));
                record.setUpdateTime(String.valueOf(Long.parseLong(cursor.getString(7)) * 1000));
                record.setCreateTime(String.valueOf(Long.parseLong(cursor.getString(8)) * 1000));
            } while (cursor.moveToNext());
        } else {
            cursor = db.rawQuery("select * from Emmenia where RecordDate < " + inputRecordDate + " and " + System.currentTimeMillis() + " > " + inputRecordDate, null);
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                this.dbManager.close();
                return theRecord;
            }
            cursor.moveToFirst();
            do {
                record.setUserId(cursor.getString(1));
                record.setRecordDate(String.valueOf(Long.parseLong(cursor.getString(2)) * 1000));
                String text2 = "";
                if (!TextUtils.isEmpty(cursor.getString(3))) {
                    text2 = String.valueOf(Long.parseLong(cursor.getString(3)) * 1000);
                }
                record.setRecordEndDate(text2);
                record.setPeriod(cursor.getString(4));
                record.setSettingPeriod(cursor.getString(5));
                record.setSettingMonthPeriod(cursor.getString(6));
                record.setUpdateTime(String.valueOf(Long.parseLong(cursor.getString(7)) * 1000));
                record.setCreateTime(String.valueOf(Long.parseLong(cursor.getString(8)) * 1000));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        this.dbManager.close();
        theRecord = record;
        return theRecord;
    }

    /**
     * Returns the row whose CreateTime equals the argument, compared as given; callers in this
     * class pass seconds. Null when no row matches; with several, the last one read is returned.
     */
    public EmmeniaRecord getRecordByCreateTime(long inputRecordCreateTime) {
        EmmeniaRecord theRecord = null;
        SQLiteDatabase db = this.dbManager.open();
        Cursor cursor = db.rawQuery("select * from Emmenia where CreateTime = " + inputRecordCreateTime, null);
        EmmeniaRecord record = new EmmeniaRecord();
        if (cursor == null || cursor.getCount() <= 0) {
            this.dbManager.close();
            if (cursor != null) {
                cursor.close();
            }
        } else {
            cursor.moveToFirst();
            do {
                record.setUserId(cursor.getString(1));
                record.setRecordDate(String.valueOf(Long.parseLong(cursor.getString(2)) * 1000));
                String text = "";
                if (!TextUtils.isEmpty(cursor.getString(3))) {
                    text = String.valueOf(Long.parseLong(cursor.getString(3)) * 1000);
                }
                record.setRecordEndDate(text);
                record.setPeriod(cursor.getString(4));
                record.setSettingPeriod(cursor.getString(5));
                record.setSettingMonthPeriod(cursor.getString(6));
                record.setUpdateTime(String.valueOf(Long.parseLong(cursor.getString(7)) * 1000));
                record.setCreateTime(String.valueOf(Long.parseLong(cursor.getString(8)) * 1000));
            } while (cursor.moveToNext());
            if (cursor != null) {
                cursor.close();
            }
            this.dbManager.close();
            theRecord = record;
        }
        return theRecord;
    }
}
