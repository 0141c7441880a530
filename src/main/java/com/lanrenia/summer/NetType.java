/*
 * Network kinds; OTHER covers any connected type besides Wi-Fi and mobile.
 */
package com.lanrenia.summer;

/**
 * The kind of network MNetworkStateReceiver reports; NONET when none is connected.
 */
public enum NetType {
	WIFI, MOBILE, OTHER, NONET
}
