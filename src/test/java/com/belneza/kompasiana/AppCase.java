package com.belneza.kompasiana;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import feedsite.FeedSite;

/**
 * Runs the app under Robolectric with Ion's proxy pointed at a feed site stand-in that serves
 * siteFolder().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected FeedSite site;

	protected File siteFolder() {
		return folder.getRoot();
	}

	@Before
	public void startSite() throws IOException {
		// insertArticle reads "+0000" as UTC+7; in this zone the stored clock time is the feed's.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+07:00"));
		site = new FeedSite(siteFolder());
		Ion ion = Ion.getDefault(RuntimeEnvironment.getApplication());
		ion.configure().proxy("localhost", site.getPort());
		ion.configure().getResponseCache().clear();
	}

	@After
	public void stopSite() {
		site.stop();
		app().getDB().close();
	}

	protected static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	protected void serve(String path, String body) throws IOException {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), body.getBytes("UTF-8"));
	}

	/** The list of the tab's fragment, as the pager has attached it. */
	protected static ListView list(Main main, int tab) {
		String tag = "android:switcher:" + R.id.pager + ":" + tab;
		return ((ListFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getListView();
	}

	/** Row i of the list as its adapter draws it. */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	protected static boolean shows(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static CharSequence text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText();
	}

	protected static String sample(String path) throws IOException {
		return new String(Files.readAllBytes(new File("stubs/sample", path).toPath()), "UTF-8");
	}

	/** Whether the action bar's progress indicator shows. */
	protected static boolean indicatorShows(Main main) {
		int id = Resources.getSystem().getIdentifier("progress_circular", "id", "android");
		return main.getWindow().getDecorView().findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Runs the main looper until every load has ended. */
	protected static void waitForLoads(final Main main) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !indicatorShows(main);
			}
		});
	}

	/** Runs the main looper until done says true, for ten seconds at most; the caller checks the outcome. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
