package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ActionBar-PullToRefresh's PullToRefreshAttacher, which no registry serves here.
 * It holds only the members the app calls: a downward pull on a refreshable view that is scrolled
 * to its top starts a refresh, unless one is running, and setRefreshComplete ends it. It shows no
 * header of its own.
 */
public class PullToRefreshAttacher implements View.OnTouchListener {
	private final Map<View, OnRefreshListener> listeners = new HashMap<View, OnRefreshListener>();
	private final int touchSlop;
	private float downY = -1;
	private boolean refreshing;

	public PullToRefreshAttacher(Activity activity) {
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	public void addRefreshableView(View view, OnRefreshListener listener) {
		listeners.put(view, listener);
		view.setOnTouchListener(this);
	}

	public void setRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A pull counts only when it starts with the view at its top.
			downY = view.canScrollVertically(-1) ? -1 : event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && downY >= 0 && !refreshing
				&& event.getY() - downY > touchSlop) {
			refreshing = true;
			downY = -1;
			listeners.get(view).onRefreshStarted(view);
		}
		return false;
	}

	public interface OnRefreshListener {
		void onRefreshStarted(View view);
	}
}
