/*
 * Value holder for one traceroute hop; only the host name can change after construction.
 */
package com.lanrenia.summer;

/**
 * One traceroute hop: host name, IP, time in ms and whether it answered. toString is the line
 * written to log/trace.log.
 */
public class TracerouteContainer {
	private String hostname;
	private String ip;
	private float ms;
	private boolean successful;

	public TracerouteContainer(String hostname, String ip, float ms, boolean successful) {
		this.hostname = hostname;
		this.ip = ip;
		this.ms = ms;
		this.successful = successful;
	}

	public String getIp() {
		return ip;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	@Override
	public String toString() {
		// A hop named gw that answered in 12.5 ms gives "gw (ip) 12.5 ms" plus a newline; a hop
		// that did not answer shows * instead of the time.
		return hostname + " (" + ip + ") " + (successful ? ms + " ms" : "*") + "\n";
	}
}
