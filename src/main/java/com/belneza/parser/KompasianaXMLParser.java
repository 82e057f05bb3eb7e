/*
 * Walks an RSS document with a pull parser, building an Article between each item's start and end
 * tags and inserting it when the end tag arrives. Child tags outside an item are ignored because
 * article is null there. Any exception, such as one from truncated XML, ends the walk. Items
 * already inserted stay, and a half-built one is dropped. onPostExecute then runs on the main
 * thread and tells the listener, whatever the outcome.
 */
package com.belneza.parser;

import android.os.AsyncTask;
import android.util.Xml;

import com.belneza.db.DatabaseHelper;
import com.belneza.kompasiana.MyApplication;
import com.belneza.listener.KompasianFeedListener;
import com.belneza.pojo.Article;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Parses an RSS 2.0 feed in the background and stores each new item. The listener hears
 * onComplete afterwards, also when the feed is broken; what was stored before the fault stays.
 */
public class KompasianaXMLParser extends AsyncTask<String, Void, Void> {
	private MyApplication app;
	private KompasianFeedListener listener;

	public KompasianaXMLParser(MyApplication app, KompasianFeedListener listener) {
		this.app = app;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(String... feeds) {
		DatabaseHelper db = new DatabaseHelper(app.getDB());
		try {
			XmlPullParser parser = Xml.newPullParser();
			// Prefixed tags such as dc:creator are matched by their whole name.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// Only the first argument is parsed, and the feed arrives as one whole string rather
			// than a stream.
			parser.setInput(new StringReader(feeds[0]));
			Article article = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String name = parser.getName();
				if (event == XmlPullParser.START_TAG && name.equals("item")) {
					article = new Article();
				} else if (event == XmlPullParser.END_TAG && name.equals("item")) {
					db.insertArticle(article);
					article = null;
				} else if (event == XmlPullParser.START_TAG && article != null) {
					if (name.equals("title")) {
						article.setTitle(parser.nextText());
					} else if (name.equals("link")) {
						article.setLink(parser.nextText());
					} else if (name.equals("author") || name.equals("dc:creator")) {
						article.setAuthor(parser.nextText());
					} else if (name.equals("category") && article.getCategory() == null) {
						article.setCategory(parser.nextText());
					} else if (name.equals("description")) {
						article.setExcerpt(parser.nextText());
					} else if (name.equals("content:encoded")) {
						article.setContent(parser.nextText());
					} else if (name.equals("pubDate")) {
						article.setPubDate(parser.nextText());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.onComplete();
	}
}
