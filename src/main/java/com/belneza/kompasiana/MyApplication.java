package com.belneza.kompasiana;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.belneza.db.MySQLiteHelper;

/**
 * Opens the article database once for the whole app.
 */
public class MyApplication extends Application {
	private SQLiteDatabase db;

	@Override
	public void onCreate() {
		super.onCreate();
		db = new MySQLiteHelper(this).getWritableDatabase();
	}

	public SQLiteDatabase getDB() {
		return db;
	}
}
