/*
 * Static holder of the game activity and config object. Each setter overwrites the previous value,
 * and getActivity returns null until setActivity runs.
 */
package com.lanrenia.summer.platform;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Holds the game activity and the game's config.json for the Lua bridges.
 */
public class GameManager {
	private static Activity mActivity = null;
	private static JSONObject mConfigs = null;

	public static void setActivity(Activity activity) {
		mActivity = activity;
	}

	public static Activity getActivity() {
		return mActivity;
	}

	public static void setConfigs(JSONObject configs) {
		mConfigs = configs;
	}
}
