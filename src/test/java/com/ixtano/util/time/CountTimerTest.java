package com.ixtano.util.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CountTimerTest {

    static class Ticks implements CountTimerClick {
        final List<Integer> seen = new CopyOnWriteArrayList<>();
        final CountDownLatch removed = new CountDownLatch(1);
        final Thread caller = Thread.currentThread();
        volatile boolean offCallerThread = true;

        public void click(int remaining) {
            seen.add(remaining);
            offCallerThread &= Thread.currentThread() != caller;
        }

        public void removeClick() { removed.countDown(); }
    }

    @Test
    public void countsTheTicksDownThenEnds() throws Exception {
        Ticks ticks = new Ticks();
        CountTimerManager.getInstance().addCountTimer(new CountTimer("DOWN_TEST", 3, 10, ticks));

        assertTrue(ticks.removed.await(5, TimeUnit.SECONDS));
        assertEquals("[2, 1, 0]", ticks.seen.toString());
        assertTrue(ticks.offCallerThread);
        assertNull(CountTimerManager.getInstance().getCountTimerByName("DOWN_TEST"));
    }

    @Test
    public void aRemovedTimerStopsTicking() throws Exception {
        Ticks ticks = new Ticks();
        CountTimerManager.getInstance().addCountTimer(new CountTimer("REMOVE_TEST", 1000, 5000, ticks));
        CountTimerManager.getInstance().removeCountTimer("REMOVE_TEST");

        assertTrue(ticks.removed.await(1, TimeUnit.SECONDS));
        assertTrue(ticks.seen.isEmpty());
    }
}
