/*
 * Checks that opening an article downloads its page, shows it in the WebView with the article URL
 * as base, and stores it. After that the list row loses its not-loaded marker, and a second
 * opening makes no request.
 */
package com.belneza.kompasiana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

public class ArticleActivityTest extends AppCase {
	/**
	 * Taps a row of the first tab, builds the activity from the intent Main started, and asserts
	 * it is the expected article before handing back the shadow of its WebView.
	 */
	private static ShadowWebView tap(Main main, int row) {
		shadowOf(list(main, 0)).performItemClick(row);
		Intent intent = shadowOf(main).getNextStartedActivity();
		ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
		assertEquals("Rain floods the market street", text(article.getWindow().getDecorView(), R.id.title));
		return shadowOf((WebView) article.findViewById(R.id.content));
	}

	@Test
	public void tappedArticleShowsAndStoresItsPage() throws Exception {
		serve("rss/all.xml", sample("rss/all.xml"));
		serve("news/1.html", sample("news/1.html"));
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		waitForLoads(main);
		final ShadowWebView content = tap(main, 1);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return content.getLastLoadDataWithBaseURL() != null;
			}
		});
		assertEquals("http://www.example.invalid/news/1.html", content.getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(content.getLastLoadDataWithBaseURL().data.contains("Traders moved"));

		controller.pause().stop().restart().start().resume();
		waitForLoads(main);
		assertFalse(shows(row(list(main, 0), 1), R.id.status));
		// Counting requests before the second tap proves that the page now comes from the
		// database.
		int requests = site.requests;
		assertTrue(tap(main, 1).getLastLoadDataWithBaseURL().data.contains("Traders moved"));
		assertEquals(requests, site.requests);
	}
}
