/*
 * Stand-in for the APK expansion downloader's IDownloaderClient
 * (com.google.android.vending.expansion.downloader): what a download client is told. The state
 * numbers are the library's, which the game's Lua receives.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
    /**
     * Only two of the library's state numbers are declared.
     */
    int STATE_COMPLETED = 5;
    int STATE_FAILED_UNLICENSED = 15;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
