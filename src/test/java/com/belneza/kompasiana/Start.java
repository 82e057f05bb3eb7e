/*
 * Runs the app headless as a console demo. Main is started against the served folder, and each tab
 * is selected in turn. Its rows are printed with date, author and title, plus the category when
 * shown and a marker when the page is not stored. With -Dtap, the chosen row's article screen is
 * opened, its page awaited for up to ten seconds, and its header and HTML printed.
 */
package com.belneza.kompasiana;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The start (see README): launches Main against the feed site stand-in serving -Dfeeds (default
 * stubs/sample) and prints what each tab shows; -Dtap=N taps row N of tab -Dtab (default 0) and
 * prints the article screen.
 */
public class Start extends AppCase {
	@Override
	protected File siteFolder() {
		// Replaces the temporary folder AppCase would serve, so a folder on disk is served
		// instead.
		return new File(System.getProperty("feeds", "stubs/sample"));
	}

	@Test
	public void start() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
			pager.setCurrentItem(tab);
			waitForLoads(main);
			System.out.println("== " + pager.getAdapter().getPageTitle(tab));
			ListView list = list(main, tab);
			for (int row = 0; row < list.getCount(); row++) {
				View view = row(list, row);
				System.out.println((row + 1) + ". " + text(view, R.id.date) + " | " + text(view, R.id.author) + " | " + text(view, R.id.title)
						+ (shows(view, R.id.category) ? " | " + text(view, R.id.category) : "") + (shows(view, R.id.status) ? " | not loaded yet" : ""));
			}
		}
		if (System.getProperty("tap") != null) {
			int tab = Integer.parseInt(System.getProperty("tab", "0"));
			pager.setCurrentItem(tab);
			// -Dtap counts from 1, as in the printed list, while performItemClick takes a position
			// counted from 0.
			shadowOf(list(main, tab)).performItemClick(Integer.parseInt(System.getProperty("tap")) - 1);
			Intent intent = shadowOf(main).getNextStartedActivity();
			ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
			final ShadowWebView content = shadowOf((WebView) article.findViewById(R.id.content));
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return content.getLastLoadDataWithBaseURL() != null;
				}
			});
			View screen = article.getWindow().getDecorView();
			// If the wait ran out, the content line says so instead of failing.
			System.out.println("== Article " + intent.getStringExtra("url") + "\n" + text(screen, R.id.title) + "\n" + text(screen, R.id.author)
					+ "\n" + text(screen, R.id.date) + "\n" + (content.getLastLoadDataWithBaseURL() != null ? content.getLastLoadDataWithBaseURL().data : "(content not loaded)"));
		}
	}
}
