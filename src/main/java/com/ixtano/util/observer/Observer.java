/*
 * Ties a handler to the view that owns it; ObserverManager compares owners by reference both to
 * unregister and to aim a dispatch.
 */
package com.ixtano.util.observer;

import android.view.View;

/**
 * A handler registered under a signal name, owned by the view that registered it.
 */
public abstract class Observer {

    private final View mOwner;

    public Observer(View owner) {
        mOwner = owner;
    }

    public View getOwner() {
        return mOwner;
    }

    public abstract void Invoke(Signal signal);
}
