/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib (com.appsflyer). There is no attribution service
 * here: start() reports the install as organic to the conversion listener, with is_first_launch
 * true only on the first start of this install. The device's AppsFlyer id is made once per install
 * and kept in shared preferences. Events are written to the log (tag "AppsFlyer") once started.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final String PREFS = "appsflyer_standin";
    private static AppsFlyerLib sInstance;
    private String mDevKey;
    private AppsFlyerConversionListener mListener;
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
        mListener = listener;
        return this;
    }

    public void start(Context context) {
        if (mDevKey == null || mDevKey.isEmpty()) {
            Log.w("AppsFlyer", "start without init: no dev key");
            return;
        }
        mStarted = true;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        if (mListener != null) {
            final AppsFlyerConversionListener listener = mListener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> data = new HashMap<>();
                    data.put("af_status", "Organic");
                    data.put("is_first_launch", firstLaunch);
                    listener.onConversionDataSuccess(data);
                }
            });
        }
    }

    public void setCustomerUserId(String id) {
        mCustomerUserId = id;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!mStarted) {
            Log.w("AppsFlyer", "event " + eventName + " dropped: not started");
            return;
        }
        Log.i("AppsFlyer", "event " + eventName + " " + eventValues + " customer " + mCustomerUserId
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
