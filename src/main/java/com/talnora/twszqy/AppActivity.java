/*
 * Wires the game's singletons to this activity. onCreate initializes the pay, audio, OBB download
 * and shake helpers once the base activity exists, and the lifecycle callbacks forward to
 * ObbDownloader and SYSARO, each after calling super.
 */
package com.talnora.twszqy;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.lanrenia.summer.GameActivity;
import com.lanrenia.summer.ObbDownloader;
import com.lanrenia.summer.SummerAudio;
import com.lanrenia.summer.SummerPaySDK;
import com.prirebex.summer.food.ShakeSDK;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.thirdSdk.fb.FBManager;

/**
 * The game's launcher activity: creates the Lua bridges with itself and forwards lifecycle and
 * activity results to them.
 */
public class AppActivity extends GameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SummerPaySDK.getInstance().init(this);
        SummerAudio.getInstance().init(this);
        ObbDownloader.getInstance().init(this);
        ShakeSDK.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ObbDownloader and SYSARO both get resume and stop, but only SYSARO gets pause and
        // destroy.
        ObbDownloader.getInstance().onResume();
        SYSARO.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SYSARO.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ObbDownloader.getInstance().onStop();
        SYSARO.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SYSARO.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both the pay SDK and FBManager, whatever the request code.
        SummerPaySDK.getInstance().onActivityResult(requestCode, resultCode, data);
        FBManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Resources getResources() {
        // Every resource lookup of this activity goes through SummerPaySDK, which receives the
        // activity and the default Resources.
        return SummerPaySDK.getInstance().getResources(this, super.getResources());
    }
}
