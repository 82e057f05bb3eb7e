/*
 * One-method callback interface; implementers receive onComplete with no arguments.
 */
package com.belneza.listener;

public interface KompasianFeedListener {
	public void onComplete();
}
