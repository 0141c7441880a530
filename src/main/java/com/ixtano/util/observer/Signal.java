/*
 * Immutable pair of a signal name, which selects the observers, and a JSON body, which may be
 * null; ObserverManager builds one for each dispatch by name.
 */
package com.ixtano.util.observer;

import com.eclipsesource.json.JsonObject;

public class Signal {

    private final String mName;
    private final JsonObject mBody;

    public Signal(String name, JsonObject body) {
        mName = name;
        mBody = body;
    }

    public String getName() {
        return mName;
    }

    public JsonObject GetBody() {
        return mBody;
    }
}
