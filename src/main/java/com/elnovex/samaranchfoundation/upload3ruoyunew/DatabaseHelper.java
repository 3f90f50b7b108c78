package com.elnovex.samaranchfoundation.upload3ruoyunew;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 手环同步数据的本地数据库，upload3ruoyunew 与 upload3MiriVanBLE 共用
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "wristband_data.db";
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE SPROT_DATA_TABLE_Version_new (date TEXT, summary TEXT, dataTime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
