package com.ixtano.util.time;

/**
 * Both methods run on the timer's own thread, not on the UI thread.
 */
public interface CountTimerClick {
    /** One tick; the argument is the number of ticks still to come. */
    void click(int remaining);

    /** The timer has ended or was removed. */
    void removeClick();
}
