/*
 * One tab of article listings. The list only ever shows rows read from the local database for this
 * tab's category. The network fetch with Ion hands an HTTP 200 body to KompasianaXMLParser, with
 * this fragment as its listener, and onComplete then reloads from the database. Scrolling to the
 * end raises the row limit by 10 and reloads. Pull-to-refresh and onStart both refetch. The host
 * activity must be Main and a ListingListener, which is told when loading starts and ends for this
 * tab index.
 */
package com.belneza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.belneza.adapter.ListingAdapter;
import com.belneza.db.DatabaseHelper;
import com.belneza.kompasiana.ArticleActivity;
import com.belneza.kompasiana.Main;
import com.belneza.kompasiana.MyApplication;
import com.belneza.kompasiana.R;
import com.belneza.listener.KompasianFeedListener;
import com.belneza.listener.ListingListener;
import com.belneza.parser.KompasianaXMLParser;
import com.belneza.pojo.Article;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class ListingFragment extends SherlockListFragment implements KompasianFeedListener, PullToRefreshAttacher.OnRefreshListener {
	private PullToRefreshAttacher ptr;
	private View rootView;
	private LinearLayout loading;
	private ListingAdapter adapter;
	/**
	 * This same list is handed to ListingAdapter, so loadDB edits it in place instead of replacing
	 * it.
	 */
	private ArrayList<Article> entries = new ArrayList<Article>();
	private ListingListener listener;
	/**
	 * Row limit for database queries. It starts at 10 and grows by 10 on each load-more.
	 */
	private int rows = 10;
	/**
	 * Stops the scroll listener from firing load-more again until loadDB has run and cleared it.
	 */
	private boolean loadmore = false;
	
	private int tabIndex;
	private String title;
	private String category;
	private String url;
	
	public ListingFragment() {
	}
	
	/**
	 * Fields are set directly here. onSaveInstanceState writes them to the bundle so that onCreate
	 * can restore them when the system recreates the fragment through the empty constructor.
	 */
	public static ListingFragment newInstance(int tabIndex, String title,String category, String url) {
		ListingFragment fragment = new ListingFragment();
		fragment.tabIndex = tabIndex;
		fragment.title = title;
		fragment.category = category;
		fragment.url = url;
		return fragment;
	}		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			if(savedInstanceState.containsKey("tabIndex"))
				tabIndex = savedInstanceState.getInt("tabIndex");
			if(savedInstanceState.containsKey("title"))
				title = savedInstanceState.getString("title");
			if(savedInstanceState.containsKey("category"))
				category = savedInstanceState.getString("category");
			if(savedInstanceState.containsKey("url"))
				url = savedInstanceState.getString("url");
	    }
		
		// Rows show their category only on the "all" tab, where articles from several categories
		// are mixed. category must already be set at this point.
		adapter = new ListingAdapter(getActivity(),entries, (category.equals("all")));
		adapter.setNotifyOnChange(true);
		setListAdapter(adapter);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Refetches the feed every time the fragment starts, not only on first display.
		loadInet();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		ptr = ((Main) getActivity()).getPullToRefreshAttacher();
		ptr.addRefreshableView(getListView(), this);
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {		
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			    // Example: firstVisibleItem 3 and visibleItemCount 7 give 10. With totalItemCount
			    // 10 and 10 entries equal to rows 10, rows becomes 20 and loadDB runs. If the last
			    // query returned fewer than rows, the stored articles are used up and no further
			    // load is triggered.
			    int lastInScreen = firstVisibleItem + visibleItemCount;
			    if((lastInScreen == totalItemCount) && !(loadmore) && rows == entries.size()){
			    	loadmore = true;
			    	rows = rows + 10;
			    	loadDB();
			    }
			}
		});
		    	
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast throws if the host activity does not implement ListingListener.
		listener = (ListingListener)getActivity();
		rootView = inflater.inflate(R.layout.listing_fragment, container, false);
		
		loading = rootView.findViewById(R.id.loading);

		// Shows cached rows straight away. The network is used here only when the cache has
		// nothing for this category.
		loadDB();
		if (entries.isEmpty()) {
			loadInet();
		}
		return rootView;
	}
	
	public void loadDB() {
		if (getActivity()!=null) {
			MyApplication app = (MyApplication) getActivity().getApplication();
			DatabaseHelper db = new DatabaseHelper(app.getDB());
			ArrayList<Article> articles = db.getArticleByCategory(category, rows);
			// The list is rebuilt from the new query, which again starts at offset 0, so a larger
			// rows value returns the earlier rows as well.
			entries.clear();
			for (int i=0;i<articles.size();i++) {
				entries.add(articles.get(i));	
				adapter.notifyDataSetChanged();
			}
		}
		// Cleared even when there is no activity, so load-more can fire again.
		loadmore = false;
	}
	
	public void loadInet() {
		//notify start loading
		if (listener != null) listener.onLoading(tabIndex);
		// The full loading view appears only when the list is empty. Otherwise the pull-to-refresh
		// indicator is the only progress shown.
		if (entries.isEmpty())  loading.setVisibility(View.VISIBLE);
		// Taken now: getActivity is null if the response comes after a detach.
		final MyApplication app = (MyApplication) getActivity().getApplication();
		//start ION class
		Ion.with(getActivity()).load(url).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
	            @Override
	            public void onCompleted(Exception ex, Response<String> response) {
	                if(ex != null) {
	                	ex.printStackTrace();
	                	ptr.setRefreshComplete();
	                	loading.setVisibility(View.GONE);
	                	if (listener != null) listener.onLoadingDone(tabIndex);
	                } else if (response.getHeaders().getResponseCode() == 200) {
	    				KompasianaXMLParser parser = new KompasianaXMLParser(app,ListingFragment.this);            				
	    				parser.execute(response.getResult());
	                } else {
	                	//complete refreshing anyway
	                	ptr.setRefreshComplete();
	                	loading.setVisibility(View.GONE);
	                	if (listener != null) listener.onLoadingDone(tabIndex);
	                	System.out.println("HTTP response code : "+response.getHeaders().getResponseCode());
	                }
	            }
	        });
	}
	
	@Override
	public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tabIndex",tabIndex);
		outState.putString("title",title);
		outState.putString("category",category);
		outState.putString("url",url);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	   	// Positions line up with entries because the adapter displays that list directly.
	   	Article entry = entries.get(position);
	   	
	   	Intent i = new Intent(getActivity(), ArticleActivity.class);
		Bundle bundle = new Bundle();
		// Only the link is passed, under "url", the same column that
		// DatabaseHelper.getArticle(String) matches on.
		bundle.putString("url", entry.getLink());
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	public void onComplete() {
		ptr.setRefreshComplete();
		loading.setVisibility(View.GONE);
		//notify finish loading
		ListingListener listener = (ListingListener)getActivity();
		if (listener != null) listener.onLoadingDone(tabIndex);

		// Parsed articles appear only through this database reload.
		loadDB();
	}

	//OnRefreshListener 
	@Override
	public void onRefreshStarted(View view) {
		// Refreshing refetches the feed. The list itself changes only when onComplete reloads it.
		loadInet();
	}
}
