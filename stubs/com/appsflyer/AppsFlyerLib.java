/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib (com.appsflyer). There is no attribution service
 * here, so the conversion listener is never called. The device's AppsFlyer id is made once per
 * install and kept in shared preferences. Each event it takes once started, and each it drops
 * before that, is printed on stdout, as the server stand-in prints the events it collects.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final String PREFS = "appsflyer_standin";
    private static AppsFlyerLib sInstance;
    private String mDevKey;
    private String mCustomerUserId;
    private boolean mStarted;

    public static AppsFlyerLib getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerLib();
        }
        return sInstance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        mDevKey = devKey;
        return this;
    }

    public void start(Context context) {
        if (mDevKey == null || mDevKey.isEmpty()) {
            Log.w("AppsFlyer", "start without init: no dev key");
            return;
        }
        mStarted = true;
    }

    public void setCustomerUserId(String id) {
        mCustomerUserId = id;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!mStarted) {
            System.out.println("AppsFlyer: dropped event " + eventName + " (not started)");
            return;
        }
        System.out.println("AppsFlyer: event " + eventName + " " + eventValues + " customer " + mCustomerUserId
                + " device " + getAppsFlyerUID(context));
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
