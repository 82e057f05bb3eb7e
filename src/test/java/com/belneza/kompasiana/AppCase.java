package com.belneza.kompasiana;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

	/** Runs the main looper until done says true, for ten seconds at most. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}
}
