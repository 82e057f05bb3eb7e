/*
 * Defines the SQLite schema for cached articles and lets SQLiteOpenHelper create it on first open.
 * Any version change drops the article table and recreates it empty, so stored articles and
 * fetched content are lost on upgrade.
 */
package com.belneza.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MySQLiteHelper extends SQLiteOpenHelper {
	public static final String PROVIDER_NAME = "com.belneza.kompasiana";	
	public static final Uri CONTENT_URI_ARTICLE = Uri.parse("content://" + PROVIDER_NAME + "/article");	
	public static final String ARTICLE_TABLE = "article";
	
    private static final String DATABASE_NAME = "kompasiana.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which wipes the table.
     */
    private static final int DATABASE_VERSION = 2;
	
    private static final String DATABASE_CREATE = "create table "
      + ARTICLE_TABLE 	  + "  "
      + "("
      + "  id integer primary key autoincrement,"
      + "  title text null,"
      + "  url text null,"
      + "  author text null,"
      + "  category text null,"
      + "  excerpt text null,"
      + "  content text null,"
      + "  comments int,"
      + "  pub_date date"
      + "  );";
	
    public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
        // IF EXISTS keeps the drop from failing when the table is absent. onCreate then runs the
        // same create statement as a fresh install.
        db.execSQL("DROP TABLE IF EXISTS " + ARTICLE_TABLE);		
		onCreate(db);
	}
}
