/*
 * Stand-in for the APK expansion downloader's DownloaderServiceMarshaller: the client's calls to
 * the download service, sent as messages to the service's Messenger.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller {
    /** Asks the service to report its state to the Messenger in replyTo. */
    public static final int MSG_REQUEST_CLIENT_UPDATE = 6;

    public static Proxy CreateProxy(Messenger service) {
        return new Proxy(service);
    }

    /**
     * Only onClientUpdated is here; the library's proxy can also ask the service to pause, resume
     * or abort.
     */
    public static class Proxy {
        private final Messenger mService;

        Proxy(Messenger service) {
            mService = service;
        }

        public void onClientUpdated(Messenger clientMessenger) {
            Message msg = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
            msg.replyTo = clientMessenger;
            try {
                mService.send(msg);
            } catch (RemoteException e) {
                Log.w("Downloader", "the download service is gone", e);
            }
        }
    }
}
