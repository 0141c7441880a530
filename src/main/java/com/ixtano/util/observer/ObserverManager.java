/*
 * Keeps one process-wide registry of observers by signal name, created lazily by getInstance.
 * Register, unregister and clear run under the instance lock. Dispatch copies the matching
 * observers under the lock and invokes them after releasing it. The registry holds strong
 * references to each observer and so to its owner view, which stays reachable until it is
 * unregistered or OnDestroy clears everything.
 */
package com.ixtano.util.observer;

import android.view.View;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Observers by signal name. A dispatch runs the observers on the calling thread; one given a view
 * reaches only the observers owned by that view.
 */
public class ObserverManager {

    private static ObserverManager sInstance;

    private final Map<String, List<Observer>> mObservers = new HashMap<String, List<Observer>>();

    public static synchronized ObserverManager getInstance() {
        if (sInstance == null) {
            sInstance = new ObserverManager();
        }
        return sInstance;
    }

    public synchronized void RegisterObserver(String name, Observer observer) {
        List<Observer> list = mObservers.get(name);
        if (list == null) {
            list = new ArrayList<Observer>();
            mObservers.put(name, list);
        }
        // An observer added twice is kept twice and runs twice on each dispatch.
        list.add(observer);
    }

    /** Removes the observers of that name owned by the view. */
    public synchronized void UnRegisterObserver(String name, View owner) {
        List<Observer> list = mObservers.get(name);
        if (list == null) {
            return;
        }
        // Walking backwards lets remove(i) drop entries without skipping the one that slides into
        // place.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getOwner() == owner) {
                list.remove(i);
            }
        }
        if (list.isEmpty()) {
            // Empty lists are dropped, so the map holds only names that have observers.
            mObservers.remove(name);
        }
    }

    public void DispatchObservers(Signal signal) {
        DispatchObservers(signal, null);
    }

    /** onlyOwner null reaches every observer of the name. */
    public void DispatchObservers(Signal signal, View onlyOwner) {
        List<Observer> targets = new ArrayList<Observer>();
        synchronized (this) {
            List<Observer> list = mObservers.get(signal.getName());
            if (list == null) {
                return;
            }
            for (Observer observer : list) {
                if (onlyOwner == null || observer.getOwner() == onlyOwner) {
                    targets.add(observer);
                }
            }
        }
        // Run outside the lock and on a copy: observers may register or unregister others.
        for (Observer observer : targets) {
            // An observer removed during this loop still runs if it was copied before the removal.
            observer.Invoke(signal);
        }
    }

    public void DispatchObservers(String name, JsonObject body) {
        DispatchObservers(new Signal(name, body), null);
    }

    public void DispatchObservers(String name, JsonObject body, View onlyOwner) {
        DispatchObservers(new Signal(name, body), onlyOwner);
    }

    public synchronized void OnDestroy() {
        mObservers.clear();
    }
}
