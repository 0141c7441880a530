/*
 * Runs a countdown on a java.util.Timer. start schedules tick at a fixed rate, with the first tick
 * one interval after the call. Each tick decrements the count under the lock and calls click
 * outside it, and the tick that reaches 0 reports to CountTimerManager and then cancels. cancel is
 * the single way to end, and mEnded makes removeClick fire once even when the last tick and an
 * outside removal race.
 */
package com.ixtano.util.time;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts a number of ticks down, one every intervalMs, on a daemon thread of its own: click(n)
 * after each tick with the ticks left (n-1 ... 0), then removeClick. Started by
 * CountTimerManager.addCountTimer.
 */
public class CountTimer {

    public static final long thousandMills = 1000;

    private final String mName;
    private final long mInterval;
    private final CountTimerClick mClick;
    private int mRemaining;
    private Timer mTimer;
    private boolean mEnded;
    /** A flag that the SDK keeps on the timer (BFTSDK: a kick-out already reported). */
    private volatile boolean isResume;

    public CountTimer(String name, int ticks, long intervalMs, CountTimerClick click) {
        mName = name;
        mRemaining = ticks;
        mInterval = intervalMs;
        mClick = click;
    }

    public String getName() {
        return mName;
    }

    public boolean isResume() {
        return isResume;
    }

    public void setResume(boolean resume) {
        isResume = resume;
    }

    synchronized void start() {
        // The thread takes the timer's name, which identifies it among threads.
        mTimer = new Timer(mName, true);
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        }, mInterval, mInterval);
    }

    private void tick() {
        int remaining;
        synchronized (this) {
            if (mEnded) {
                return;
            }
            // With 3 ticks the calls report 2, 1, 0. With 0 ticks the first call reports -1 and
            // the timer still ends.
            remaining = --mRemaining;
        }
        mClick.click(remaining);
        if (remaining <= 0) {
            CountTimerManager.getInstance().ended(this);
            cancel();
        }
    }

    /** Stops the ticks; removeClick runs once, whether the timer ran out or was removed. */
    void cancel() {
        synchronized (this) {
            if (mEnded) {
                return;
            }
            mEnded = true;
            if (mTimer != null) {
                mTimer.cancel();
            }
        }
        mClick.removeClick();
    }
}
