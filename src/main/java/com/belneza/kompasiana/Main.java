package com.belneza.kompasiana;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Window;
import com.belneza.adapter.MainFragmentPagerAdapter;
import com.belneza.listener.ListingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Launcher activity: one ListingFragment tab per entry of the tab arrays. The action bar's
 * progress indicator shows while any tab is loading.
 */
public class Main extends SherlockFragmentActivity implements ListingListener {
	private PullToRefreshAttacher pullToRefreshAttacher;
	/** One entry per running load, by tab index; a tab can have more than one. */
	private List<Integer> loads = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setSupportProgressBarIndeterminateVisibility(false);
		pullToRefreshAttacher = new PullToRefreshAttacher(this);

		Resources res = getResources();
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), res.getStringArray(R.array.tab_titles),
				res.getStringArray(R.array.tab_categories), res.getStringArray(R.array.tab_urls)));
	}

	public PullToRefreshAttacher getPullToRefreshAttacher() {
		return pullToRefreshAttacher;
	}

	@Override
	public void onLoading(int tabIndex) {
		loads.add(tabIndex);
		setSupportProgressBarIndeterminateVisibility(true);
	}

	@Override
	public void onLoadingDone(int tabIndex) {
		loads.remove(Integer.valueOf(tabIndex));
		setSupportProgressBarIndeterminateVisibility(!loads.isEmpty());
	}
}
