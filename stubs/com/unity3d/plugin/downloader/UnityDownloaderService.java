/*
 * Stand-in for the Unity OBB downloader plugin's download service
 * (com.unity3d.plugin.downloader.UnityDownloaderService). A start runs the licence check with
 * Google Play before any download; the stand-in's check always refuses, so the download ends at
 * once in STATE_FAILED_UNLICENSED. That state is kept for the process (the library keeps it in
 * its database) and reported to every client that asks for updates while bound.
 */
package com.unity3d.plugin.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

/**
 * Unlike the plugin's service, which extends the library's DownloaderService, this one extends
 * Service directly and has no download code.
 */
public class UnityDownloaderService extends Service {
    /** 0 until a start has run the licence check. */
    private static int sState;
    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                return false;
            }
            if (sState != 0 && msg.replyTo != null) {
                try {
                    msg.replyTo.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, sState, 0));
                } catch (RemoteException e) {
                    Log.w("Downloader", "the client is gone", e);
                }
            }
            return true;
        }
    }));

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isLicensed()) {
            sState = IDownloaderClient.STATE_FAILED_UNLICENSED;
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    /** The licence check: the stand-in has no licensing server to ask, so it always refuses. */
    private boolean isLicensed() {
        return false;
    }
}
