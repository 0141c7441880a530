package com.ixtano.util.observer;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.eclipsesource.json.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObserverManagerTest {

    @Test
    public void aDispatchWithAViewReachesOnlyThatViewsObservers() {
        ObserverManager manager = ObserverManager.getInstance();
        String name = "OWNER_TEST_RECEIVE";
        View first = new View(RuntimeEnvironment.getApplication());
        View second = new View(RuntimeEnvironment.getApplication());
        StringBuilder reached = new StringBuilder();
        manager.RegisterObserver(name, new Observer(first) {
            public void Invoke(Singal singal) { reached.append("1").append(singal.GetBody().getString("k", "")); }
        });
        manager.RegisterObserver(name, new Observer(second) {
            public void Invoke(Singal singal) { reached.append("2").append(singal.GetBody().getString("k", "")); }
        });

        manager.DispatchObservers(name, Json.object().add("k", "a"), second);
        assertEquals("2a", reached.toString());
        manager.DispatchObservers(name, Json.object().add("k", "b"));
        assertEquals("2a1b2b", reached.toString());

        manager.UnRegisterObserver(name, second);
        manager.DispatchObservers(name, Json.object().add("k", "c"));
        assertEquals("2a1b2b1c", reached.toString());
        manager.UnRegisterObserver(name, first);
    }
}
