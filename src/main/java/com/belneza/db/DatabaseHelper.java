/*
 * Reads and writes the article table through a SQLiteDatabase supplied by the caller.
 * insertArticle adds an article only when no row has its url, and it turns the feed date into
 * sortable "yyyy-MM-dd HH:mm:ss" text. updateArticle fills in content later, and the getters turn
 * rows back into Articles through loadArticle. The database handle is the only state.
 */
package com.belneza.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belneza.pojo.Article;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DatabaseHelper {
	private SQLiteDatabase database;
	
	public DatabaseHelper(SQLiteDatabase database) {
		this.database = database;
	}
	
	public Boolean insertArticle(Article article) {
		Boolean status = false;
		
		if (article!=null) {
			// The url works as the duplicate key. If a row already has this link, nothing is
			// inserted and the method returns false.
			Cursor cursor = database.query(MySQLiteHelper.ARTICLE_TABLE,null,"url = ?", new String [] {article.getLink()}, null, null, null);
			if (cursor.getCount()==0) {
				SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
				SimpleDateFormat formatDB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = null;
				// Stays empty if the date fails to parse. The row is still inserted, and
				// ListingAdapter then shows a blank date for it.
				String dateDB = "";
				try {
					// The feed date includes a weekday, day, month name, year, time and zone
					// offset. "+0000" is rewritten to "+0700" before parsing, so "10:00:00 +0000"
					// is read as 10:00 at +0700, which is 03:00 UTC. It is then formatted in the
					// device's default zone.
					date = format.parse(article.getPubDate().replace("+0000", "+0700"));
					dateDB = formatDB.format(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				ContentValues values = new ContentValues();
				values.put("title", article.getTitle());
				values.put("url", article.getLink());
				values.put("author", article.getAuthor());
				values.put("category", article.getCategory());
				values.put("excerpt", article.getExcerpt());
				values.put("content", article.getContent());
				values.put("pub_date", dateDB);
				
				database.insert(MySQLiteHelper.ARTICLE_TABLE, null, values);
				// True reports only that the url was new. The result of insert is not inspected.
				status = true;
			}	
			cursor.close();			
		}
		return status;
	}
	
	public void updateArticle(String url, String content) {
		ContentValues contentValues = new ContentValues(); 
	    contentValues.put("content", content); 
	    // The "content is null" condition makes this a one-time fill. A row that already has
	    // content stays unchanged, and an unknown url updates nothing.
	    database.update(MySQLiteHelper.ARTICLE_TABLE, contentValues, "url = ? and content is null", new String [] {url});
	}
	
	/**
	 * Returns null when no row has this url. If several rows match, the first one is used.
	 */
	public Article getArticle(String url) {
		Article article = null;
		Cursor cursor = database.query(MySQLiteHelper.ARTICLE_TABLE,null,"url = ?", new String [] {url}, null, null, null);
		cursor.moveToFirst();
		System.out.println("Cursor size + "+cursor.getCount());
		if (cursor.getCount()>0) {
			article = loadArticle(cursor);
		}
		cursor.close();
		return article;
	}
	
	public ArrayList<Article> getArticle(int rows) {
		ArrayList<Article> lists = new ArrayList<Article>();
		// Sorting on the pub_date text gives newest first, because the stored form is year-first
		// and zero-padded. The limit "0 , rows" means offset 0 and at most rows results, so rows
		// 10 returns the 10 newest.
		Cursor cursor = database.query(MySQLiteHelper.ARTICLE_TABLE, null, null, null, null, null, " pub_date DESC ", "0 , "+rows);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Article article = loadArticle(cursor);
			lists.add(article);
			cursor.moveToNext();
		}
		cursor.close();
		return lists;
	}
	
	public ArrayList<Article> getArticleByCategory(String category,int rows) {
		ArrayList<Article> lists = new ArrayList<Article>();
		
		Cursor cursor;
		// "all" means no filter. Any other value must match the category column exactly.
		if (category.equals("all")) {
			cursor = database.query(MySQLiteHelper.ARTICLE_TABLE, null, null, null, null, null, " pub_date DESC ", "0 , "+rows);	
		} else {
			cursor = database.query(MySQLiteHelper.ARTICLE_TABLE, null, "category = ?", new String [] {category}, null, null, " pub_date DESC ", "0 , "+rows);
		}
		
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Article article = loadArticle(cursor);
			lists.add(article);
			cursor.moveToNext();
		}
		cursor.close();
		return lists;
	}
	
	
	/**
	 * The cursor must already be on a valid row. Columns are looked up by name, so column order
	 * does not matter, and id and comments are not read.
	 */
	private Article loadArticle(Cursor cursor) {
		Article article = new Article();
		article.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		article.setLink(cursor.getString(cursor.getColumnIndex("url")));
		article.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
		article.setCategory(cursor.getString(cursor.getColumnIndex("category")));
		article.setExcerpt(cursor.getString(cursor.getColumnIndex("excerpt")));
		article.setContent(cursor.getString(cursor.getColumnIndex("content")));
		article.setPubDate(cursor.getString(cursor.getColumnIndex("pub_date")));
		return article;
	}
	
}
