/*
 * Callback pair for network changes; one of the two fires per broadcast.
 */
package com.lanrenia.summer;

/**
 * Told by MNetworkStateReceiver when the network comes or goes.
 */
public interface NetChangeObserver {
	void onConnected(NetType type);

	void onDisConnected();
}
