/*
 * Opens the local database file that holds channels and creates its single channel table. Besides
 * an AUTOINCREMENT _id, the table has id, name, orderId, selected and IsRecommend columns, which
 * ChannelDao reads and writes by these names.
 */
package com.braretix.headline.view.editchannel.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * 数据库名字
	 */
	public static final String DB_NAME = "database.db";
	/**
	 * 表格名字
	 */
	public static final String TB_NAME = "channel";
	/**
	 * 数据库版本号
	 */
	public static final int version = 2;
	private Context context;

	public DatabaseHelper(Context context) {
		// A version higher than the one stored on the device makes SQLiteOpenHelper call onUpgrade
		// on the next open.
		super(context, DB_NAME, null, version);
		this.context = context;
	}

	public Context getContext() {
		return this.context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// "if not exists" lets onUpgrade call this too without failing on an existing table.
		db.execSQL("create table if not exists"
				+ " channel(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER , "
				+ "name TEXT , orderId INTEGER , selected SELECTED , IsRecommend INTEGER)" );
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onCreate runs first so the table exists; upgrading from version 1 then adds IsRecommend
		// with default 0, so older rows read as not recommended.
		onCreate(db);
		switch (oldVersion) {
			case 1:
				db.execSQL("ALTER TABLE channel ADD IsRecommend INTEGER default '0'");
				break;
			default:
				break;
		}
	}
}
