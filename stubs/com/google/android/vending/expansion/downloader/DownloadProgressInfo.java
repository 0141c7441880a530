/*
 * Stand-in for the APK expansion downloader's DownloadProgressInfo: byte counts and the time left
 * (ms) of a download. The stand-in service never downloads (its licence check refuses), so none is
 * ever sent.
 */
package com.google.android.vending.expansion.downloader;

/**
 * Unlike the library's class, this one is not Parcelable.
 */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
}
