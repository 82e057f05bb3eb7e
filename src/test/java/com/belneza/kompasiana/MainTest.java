/*
 * Tests Main's tabs: their count and titles, listing stored articles before any network answer,
 * the shared progress indicator, pull-to-refresh starting one load at a time, paging ten rows at a
 * time, and keeping each tab's list when the activity is recreated.
 */
package com.belneza.kompasiana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;

import com.belneza.db.DatabaseHelper;
import com.belneza.pojo.Article;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

public class MainTest extends AppCase {
	/**
	 * Stores count articles of one category with distinct links and a pubDate whose minute grows
	 * with i, so the last one stored is the newest; for example, store(2, "news") gives minutes 10
	 * and 11.
	 */
	private void store(int count, String category) {
		for (int i = 0; i < count; i++) {
			Article article = new Article();
			article.setLink("http://www.example.invalid/" + category + "/" + i);
			article.setTitle(category + " " + i);
			article.setCategory(category);
			article.setPubDate("Tue, 15 Dec 2026 10:" + (10 + i) + ":00 +0000");
			new DatabaseHelper(app().getDB()).insertArticle(article);
		}
	}

	@Test
	public void opensOneTabPerArrayEntryWithUpperCasedTitles() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		String[] titles = main.getResources().getStringArray(R.array.tab_titles);
		assertEquals(titles.length, pager.getAdapter().getCount());
		assertEquals(3, titles.length);
		assertEquals("NEWS", pager.getAdapter().getPageTitle(1));
	}

	@Test
	public void showsStoredArticlesOfTheTabsCategoryAtOnce() {
		store(2, "news");
		store(1, "opinion");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The first tab counts every category: two news articles plus one opinion article.
		assertEquals(3, list(main, 0).getCount());
		assertEquals(2, list(main, 1).getCount());
		// "news 1" has the later minute, so it heads the newest-first list.
		assertEquals("news 1", text(row(list(main, 1), 0), R.id.title));
	}

	@Test
	public void indicatorShowsWhileAnyTabLoads() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		waitForLoads(main);
		assertFalse(indicatorShows(main));
		pull(list(main, 0));
		// A load reported and ended for tab 1 must not hide the indicator while the load pulled on
		// tab 0 is still running.
		main.onLoading(1);
		main.onLoadingDone(1);
		assertTrue(indicatorShows(main));
		waitForLoads(main);
		assertFalse(indicatorShows(main));
	}

	@Test
	public void pullingDownReloadsTheFeedOnceUntilTheLoadEnds() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		waitForLoads(main);
		assertEquals(4, site.requests);
		ListView list = list(main, 0);
		pull(list);
		// The second pull comes while the first load runs and must start nothing.
		pull(list);
		waitForLoads(main);
		assertEquals(5, site.requests);
		pull(list);
		waitForLoads(main);
		assertEquals(6, site.requests);
	}

	/**
	 * Simulates a finger drag down from y 10 to y 300, which is more than the touch slop, on a
	 * list scrolled to its top.
	 */
	static void pull(ListView list) {
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	@Test
	public void reachingTheLastRowShowsTheNextPage() throws Exception {
		store(15, "news");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		final ListView list = list(main, 0);
		// Only the first page of ten rows is loaded; selecting the last row asks for the rest.
		assertEquals(10, list.getCount());
		list.setSelection(9);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getCount() == 15;
			}
		});
		assertEquals(15, list.getCount());
	}

	@Test
	public void recreatedTabsKeepTheirCategoryAndList() throws Exception {
		store(2, "news");
		store(1, "opinion");
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		waitForLoads(controller.get());
		Main main = controller.recreate().get();
		assertEquals(3, list(main, 0).getCount());
		assertEquals(2, list(main, 1).getCount());
		assertFalse(shows(row(list(main, 1), 0), R.id.category));
	}
}
