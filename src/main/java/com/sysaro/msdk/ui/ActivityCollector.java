/*
 * Every access to the static list takes the class lock, so adds, removes and lookups never
 * interleave. Lookups walk the list newest first and skip finishing activities, so the most
 * recently added live one of a class wins.
 */
package com.sysaro.msdk.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's live activities; each adds itself when created and removes itself when destroyed.
 * One that is finishing no longer counts.
 */
public class ActivityCollector {

    /**
     * An activity stays listed until removeActivity is given it; adding one twice lists it twice,
     * and remove drops only the first entry.
     */
    private static final List<Activity> sActivities = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        sActivities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }

    public static boolean isActivityExist(Class<? extends Activity> clz) {
        return getActivity(clz) != null;
    }

    /** The latest live activity of that class, or null. */
    public static synchronized <T extends Activity> T getActivity(Class<T> clz) {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity activity = sActivities.get(i);
            if (clz.isInstance(activity) && !activity.isFinishing()) {
                return clz.cast(activity);
            }
        }
        return null;
    }
}
