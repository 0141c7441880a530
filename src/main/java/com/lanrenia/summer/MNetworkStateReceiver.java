/*
 * Turns connectivity broadcasts into calls on a static list of observers. Each broadcast reads the
 * active network once. When nothing is connected it calls onDisConnected on every observer;
 * otherwise it calls onConnected with the network kind. Observers join and leave through the
 * static register methods.
 */
package com.lanrenia.summer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * The manifest receiver of android.net.conn.CONNECTIVITY_CHANGE: tells every registered observer
 * whether a network is connected now, and of which kind.
 */
public class MNetworkStateReceiver extends BroadcastReceiver {
	private static ArrayList<NetChangeObserver> netChangeObservers = new ArrayList<NetChangeObserver>();

	public static void registerNetStateObserver(NetChangeObserver observer) {
		// contains uses equals, so an observer registered twice is still called only once per
		// broadcast.
		if (!netChangeObservers.contains(observer)) {
			netChangeObservers.add(observer);
		}
	}

	public static void unRegisterNetStateObserver(NetChangeObserver observer) {
		netChangeObservers.remove(observer);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		NetType type = getNetType(context);
		// Iterates a copy, so an observer that unregisters itself inside its callback does not
		// disturb the loop.
		for (NetChangeObserver observer : new ArrayList<NetChangeObserver>(netChangeObservers)) {
			if (type == NetType.NONET) {
				observer.onDisConnected();
			} else {
				observer.onConnected(type);
			}
		}
	}

	private static NetType getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No connectivity service, no active network, or a network not yet connected all count as
		// NONET.
		if (info == null || !info.isConnected()) {
			return NetType.NONET;
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return NetType.WIFI;
			case ConnectivityManager.TYPE_MOBILE:
				return NetType.MOBILE;
			default:
				return NetType.OTHER;
		}
	}
}
