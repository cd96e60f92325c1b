package com.ads.loader;

/**
 * One entry of a placement config: the sdk name, its placement or unit id, and extra, the click
 * percent passed on to AdHolder.
 */
public class PidEntry {
	public String sdk;
	public String pid;
	public int extra;
}
