package com.ixtano.util.time;

/**
 * click runs on the timer's own thread, not on the UI thread; removeClick runs on the thread that
 * ends or removes the timer.
 */
public interface CountTimerClick {
    /** One tick; the argument is the number of ticks still to come. */
    void click(int remaining);

    /** The timer has ended or was removed. */
    void removeClick();
}
