package com.lanrenia.summer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talnora.twszqy.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The game activity as the app starts it, and what the engine stand-in prints of Lua calls. */
public abstract class BridgeTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream systemOut;

    @Before
    public void startGame() {
        systemOut = System.out;
        System.setOut(new PrintStream(out, true));
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopGame() {
        controller.pause().stop().destroy();
        System.setOut(systemOut);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Everything printed since the activity was built. */
    protected String printed() {
        return out.toString();
    }
}
