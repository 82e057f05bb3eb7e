package com.belneza.listener;

/**
 * Both callbacks take the tab index, so one listener can tell loads apart.
 */
public interface ListingListener {
	void onLoadingDone(int tabIndex);
	void onLoading(int tabIndex);
}
