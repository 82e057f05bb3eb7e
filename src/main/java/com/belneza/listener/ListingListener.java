package com.belneza.listener;

/**
 * Both callbacks take a type code, so one listener can tell loads apart.
 */
public interface ListingListener {
	void onLoadingDone(int type);
	void onLoading(int type);
}
