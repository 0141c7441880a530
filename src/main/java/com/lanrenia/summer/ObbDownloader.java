/*
 * Checks whether the main expansion file for the installed version code is present; if it is
 * missing, starts the expansion download service and relays its state and progress to a registered
 * Lua callback as JSON strings. One shared instance is created lazily by getInstance. init must
 * run first, because most paths use the stored activity for threads, paths and package data.
 * StartGoogleObb moves the check onto the UI thread, and each message to Lua is posted to the GL
 * thread, where the bridge calls run. onResume and onStop tie the service connection to the
 * activity's lifecycle once a download stub exists.
 */
package com.lanrenia.summer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Messenger;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.talnora.twszqy.AppActivity;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;
import com.unity3d.plugin.downloader.UnityDownloaderService;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ObbDownloader implements IDownloaderClient{

    /**
     * Created on the first getInstance call and never cleared; static entry points and callbacks
     * all reach the same object through it.
     */
    private static ObbDownloader gInstance = null;
    /**
     * Set only by init; until then, any entry point that touches it fails with a
     * NullPointerException.
     */
    private static Cocos2dxActivity mContext = null;
    private IStub mDownloaderClientStub;
    /**
     * Lua function handle from the bridge; 0 means none, and every sender checks for a positive
     * value before posting a message.
     */
    private static int mListener = 0;
    /**
     * Meta-data key read from the application's manifest entry; an absent or empty value is
     * treated as the "google" channel.
     */
    private static final String PACKAGE_CHANNEL_VALUE = "PACKAGE_CHANNEL_VALUE";

    private ObbDownloader()
    {
    }

    public static ObbDownloader getInstance()
    {
        if (gInstance == null)
        {
            gInstance = new ObbDownloader();
        }
        return gInstance;
    }

    public void init(Cocos2dxActivity context)
    {
        mContext = context;
    }

    /**
     * Returns before the check runs, so results reach Lua only through the listener and never as a
     * return value.
     */
    public static void StartGoogleObb(){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ObbDownloader.getInstance().startGoogleObbLogical();
            }
        });

    }
    /**
     * Only the "google" channel, compared case-insensitively, does anything: Lua gets
     * "startUncompress" with the file path when the file is there; otherwise the download service
     * is started.
     */
    private void startGoogleObbLogical(){
        try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if(ai != null) {
                Bundle metaData = ai.metaData;
                String channel = metaData.getString(PACKAGE_CHANNEL_VALUE);
                // For example, a missing key or "" becomes "google", and "GOOGLE" also passes the
                // next test.
                channel = channel == null || channel.equalsIgnoreCase("") ? "google" : channel;
                if(channel.equalsIgnoreCase("google")){
                    // Only existence is tested, so a file of any size at the expected save path
                    // takes this branch.
                    if(getInstance().getObbFileIsExistAndComplete()){
                        if (mListener > 0){
                            final JsonObject progressData = Json.object().add("sourcePath", Helpers.generateSaveFileName(mContext, getInstance().getObbFileName())).add("state", "startUncompress");
                            mContext.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, progressData.toString());
                                }
                            });
                        }
                    }else {
                        // The PendingIntent given to the service points back at AppActivity as a
                        // launcher-style start; FLAG_UPDATE_CURRENT keeps a single intent for
                        // request code 0 and refreshes it.
                        Intent launchIntent = new Intent(mContext, AppActivity.class);
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        launchIntent.setAction(Intent.ACTION_MAIN);
                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(mContext, pendingIntent, UnityDownloaderService.class);
                        // When the library reports that no download is needed, no stub is made and
                        // Lua receives nothing from this call.
                        if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                            // The stub exists only after a download was actually needed. Until
                            // then onResume and onStop do nothing. The game is in front, so the
                            // stub connects now; after a stop it connects again on onResume.
                            getInstance().mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, UnityDownloaderService.class);
                            getInstance().mDownloaderClientStub.connect(mContext);
                            if (mListener > 0){
                                // "startService" only marks the start; later updates arrive
                                // through onDownloadStateChanged and onDownloadProgress.
                                final JsonObject progressData = Json.object().add("state", "startService");
                                mContext.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, progressData.toString());
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package; a failure is only logged and nothing is
            // sent to Lua.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until a download has created the stub.
     */
    public void onResume() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(mContext);
        }
    }

    public void onStop() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(mContext);
        }
    }

    @Override
    public void onServiceConnected(Messenger m) {
        if (null != mDownloaderClientStub) {
            DownloaderServiceMarshaller.CreateProxy(m).onClientUpdated(mDownloaderClientStub.getMessenger());
        }
    }

    @Override
    public void onDownloadStateChanged(final int newState) {
        if (mListener > 0){
            final JsonObject progressData = Json.object().add("newState", String.valueOf(newState)).add("state", "stateChanged");
            if(newState == STATE_COMPLETED){
                progressData.add("sourcePath", Helpers.generateSaveFileName(mContext, getInstance().getObbFileName()));
            }
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, progressData.toString());
                }
            });
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        if (mListener > 0){
            final JsonObject progressData = Json.object().add("total", Long.toString(progress.mOverallTotal)).add("progress", Long.toString(progress.mOverallProgress)).add("state", "downloadProgress").add("timeRemain", Long.toString(progress.mTimeRemaining));
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, progressData.toString());
                }
            });
        }
    }

    /**
     * Returns "" when the lookup fails, which turns the file name into "main..<package>.obb".
     */
    private String getVersionCode(Context ctx) {
        String versionCode = "";
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = "" + pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private String getObbFileName(){
        // For example, version code 12 in package com.example.game gives
        // "main.12.com.example.game.obb"; Helpers.generateSaveFileName places it in the expansion
        // directory.
        return "main." + getVersionCode(mContext) + "." + mContext.getPackageName() + ".obb";
    }

    private boolean getObbFileIsExistAndComplete(){
        String obbFileName = getObbFileName();
        File obbFile = new File(Helpers.generateSaveFileName(mContext, obbFileName));
        return obbFile.exists();
    }

    /**
     * The new handle is stored at once, while the old one is released later on the GL thread.
     */
    public static void addScriptListener(final int listener_)
    {
        removeScriptListener();
        mListener = listener_;
    }

    /**
     * Only schedules the release: mListener keeps its value until the GL task runs, and that task
     * zeroes it only if no newer listener has replaced it.
     */
    public static void removeScriptListener(){
        if(mListener != 0)
        {
            // release the listener registered now, not one added before the GL thread runs this
            final int listener = mListener;
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(listener);
                    if (mListener == listener) {
                        mListener = 0;
                    }
                }
            });
        }
    }

}
