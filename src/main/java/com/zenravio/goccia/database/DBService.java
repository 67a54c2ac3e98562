/*
 * Opens the weighttrend.db SQLite file and creates its two tables, weighttrend and
 * batteryrealtime, each keyed by buttonId plus createTime.
 */
package com.zenravio.goccia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBService extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "weighttrend.db";
	/**
	 * Raising this value runs onUpgrade, which drops both tables and recreates them empty, so all
	 * stored rows are lost.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_WEIGHT = "weighttrend";
	private static final String TABLE_BATTERY = "batteryrealtime";

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// createTime is text in this table; WeightDAL stores yyyy-MM-dd strings, which are exactly
		// ten characters long.
		String sql = "create table " + TABLE_WEIGHT
				+ " (buttonId INTEGER ,createTime VARCHAR(10), weight FLOAT,isSuccess INTEGER,targetSteps INTEGER,PRIMARY KEY(buttonId,createTime))";
		String sqlBattery = "create table " + TABLE_BATTERY
				+ "(buttonId INTEGER ,createTime LONG, battery FLOAT,PRIMARY KEY(buttonId,createTime))";
		sqLiteDatabase.execSQL(sql);
		sqLiteDatabase.execSQL(sqlBattery);
	}

	public DBService(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_WEIGHT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BATTERY);
		onCreate(db);
	}
}
