/*
 * Keeps at most one running CountTimer per name in a concurrent map, reached through a lazily made
 * singleton. Adding a timer first cancels and drops any timer of that name, then stores and starts
 * the new one. Removal cancels, ended drops a finished timer without cancelling it, and onDestroy
 * cancels every timer.
 */
package com.ixtano.util.time;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The running CountTimers by name; a new timer replaces (and removes) one of the same name.
 */
public class CountTimerManager {

    private static CountTimerManager sInstance;

    private final Map<String, CountTimer> mTimers = new ConcurrentHashMap<String, CountTimer>();

    public static synchronized CountTimerManager getInstance() {
        if (sInstance == null) {
            sInstance = new CountTimerManager();
        }
        return sInstance;
    }

    public void addCountTimer(CountTimer timer) {
        removeCountTimer(timer.getName());
        mTimers.put(timer.getName(), timer);
        timer.start();
    }

    public void removeCountTimer(String name) {
        CountTimer timer = mTimers.remove(name);
        if (timer != null) {
            timer.cancel();
        }
    }

    public CountTimer getCountTimerByName(String name) {
        return mTimers.get(name);
    }

    void ended(CountTimer timer) {
        // The two-argument remove drops the entry only while it still maps to this very timer, so
        // an old timer that ends after being replaced leaves its successor in place.
        mTimers.remove(timer.getName(), timer);
    }

    public void onDestroy() {
        for (CountTimer timer : new ArrayList<CountTimer>(mTimers.values())) {
            removeCountTimer(timer.getName());
        }
    }
}
