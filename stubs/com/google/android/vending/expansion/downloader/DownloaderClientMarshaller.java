/*
 * Stand-in for the APK expansion downloader's DownloaderClientMarshaller: starts the download
 * service and gives the client a stub that binds to it and turns its messages into client calls.
 * The stand-in keeps no download database, so every start needs the service's licence check.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;
    /** The service's message to the client: arg1 is the new state. */
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    /** The extra of the service Intent that holds the PendingIntent the download notification opens. */
    public static final String EXTRA_PENDING_INTENT = "EPI";

    /**
     * This always starts the service and answers LVL_CHECK_REQUIRED. The library's version first
     * checks its download database and the delivered files, and can answer NO_DOWNLOAD_REQUIRED
     * without starting the service.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
                                                     Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass).putExtra(EXTRA_PENDING_INTENT, notificationClient));
        return LVL_CHECK_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
        return new IStub() {
            private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Only state changes become client calls here. The library's stub also turns
                    // progress messages into onDownloadProgress calls, which this one never makes.
                    if (msg.what != MSG_ONDOWNLOADSTATE_CHANGED) {
                        return false;
                    }
                    client.onDownloadStateChanged(msg.arg1);
                    return true;
                }
            }));
            private final ServiceConnection mConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // a service that gives no binder cannot be talked to
                    if (service != null) {
                        client.onServiceConnected(new Messenger(service));
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            private boolean mBound;

            @Override
            public Messenger getMessenger() {
                return mMessenger;
            }

            @Override
            public void connect(Context c) {
                mBound = c.bindService(new Intent(c, serviceClass), mConnection, Context.BIND_AUTO_CREATE);
            }

            @Override
            public void disconnect(Context c) {
                if (mBound) {
                    c.unbindService(mConnection);
                    mBound = false;
                }
            }
        };
    }
}
