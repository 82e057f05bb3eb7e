/*
 * Tests the feed path end to end: parsing and storing a served feed, listing it newest first,
 * keeping partial results from broken XML, clearing the loading view on failures, storing a feed
 * that arrives after Main is destroyed, and the database helper's rules on duplicates, null input
 * and content updates.
 */
package com.belneza.kompasiana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.belneza.db.DatabaseHelper;
import com.belneza.pojo.Article;
import com.koushikdutta.ion.Ion;
import com.sun.net.httpserver.HttpExchange;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import feedsite.FeedSite;

public class FeedTest extends AppCase {
	@Test
	public void fetchedFeedIsStoredAndListedNewestFirst() throws Exception {
		serve("rss/all.xml", sample("rss/all.xml"));
		serve("rss/news.xml", sample("rss/all.xml"));
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		waitForLoads(main);
		ListView all = list(main, 0);
		assertEquals(3, all.getCount());
		View first = row(all, 0);
		// Rows run newest first, and the date is shown reformatted from the feed's pubDate, read
		// in the zone AppCase sets.
		assertEquals("16 Dec 2026 08:00", text(first, R.id.date));
		assertEquals("Budi Santoso", text(first, R.id.author));
		assertEquals("Why the bus lanes work", text(first, R.id.title));
		assertTrue(shows(first, R.id.category));
		assertFalse(shows(first, R.id.status));
		assertTrue(shows(row(all, 1), R.id.status));
		View news = row(list(main, 1), 0);
		assertEquals("Rain floods the market street", text(news, R.id.title));
		// In a category tab the category label is hidden, unlike in the first tab.
		assertFalse(shows(news, R.id.category));
	}

	@Test
	public void brokenFeedKeepsWhatWasStoredAndCompletes() throws Exception {
		// The second item is cut off, so the parser throws after the first item's end tag has
		// already inserted it.
		serve("rss/all.xml", "<rss><channel><item><title>Kept</title><link>http://www.example.invalid/k</link>"
				+ "<pubDate>Tue, 15 Dec 2026 10:30:00 +0000</pubDate></item><item><title>Lost");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		waitForLoads(main);
		assertEquals(1, list(main, 0).getCount());
		assertEquals("Kept", text(row(list(main, 0), 0), R.id.title));
	}

	@Test
	public void answerOtherThanOkOrNoAnswerClearsTheLoadingView() throws Exception {
		// Nothing is served here, so every feed request gets a 404.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		waitForLoads(main);
		View loading = main.findViewById(R.id.loading);
		MainTest.pull(list(main, 0));
		assertEquals(View.VISIBLE, loading.getVisibility());
		waitForLoads(main);
		assertEquals(View.GONE, loading.getVisibility());
		// With the server stopped the request fails outright, and that must also hide the loading
		// view and the indicator.
		site.stop();
		MainTest.pull(list(main, 0));
		waitForLoads(main);
		assertEquals(View.GONE, loading.getVisibility());
		assertFalse(indicatorShows(main));
	}

	@Test
	public void feedArrivingAfterTheActivityIsDestroyedIsStored() throws Exception {
		serve("rss/all.xml", sample("rss/all.xml"));
		final CountDownLatch destroyed = new CountDownLatch(1);
		site.stop();
		// This site holds each request until the activity has been destroyed, so the parse and
		// insert happen with no activity alive.
		site = new FeedSite(siteFolder()) {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					destroyed.await();
				} catch (InterruptedException e) {
				}
				super.handle(exchange);
			}
		};
		// Ion must be pointed at the new server's port, since the replacement listens on a fresh
		// one.
		Ion.getDefault(app()).configure().proxy("localhost", site.getPort());
		Robolectric.buildActivity(Main.class).setup().pause().stop().destroy();
		destroyed.countDown();
		Callable<Boolean> stored = new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return new DatabaseHelper(app().getDB()).getArticleByCategory("all", 10).size() == 3;
			}
		};
		waitFor(stored);
		assertTrue(stored.call());
	}

	@Test
	public void storeRules() {
		DatabaseHelper db = new DatabaseHelper(app().getDB());
		Article article = new Article();
		article.setLink("http://www.example.invalid/a");
		article.setPubDate("yesterday");
		assertTrue(db.insertArticle(article));
		assertFalse(db.insertArticle(article));
		assertFalse(db.insertArticle(null));
		// A pubDate that cannot be read is stored as an empty string.
		assertEquals("", db.getArticle(article.getLink()).getPubDate());
		assertNull(db.getArticle("http://www.example.invalid/unknown"));
		db.updateArticle(article.getLink(), "first");
		db.updateArticle(article.getLink(), "second");
		// updateArticle keeps the first content written; a later call does not replace it.
		assertEquals("first", db.getArticle(article.getLink()).getContent());
	}
}
