/*
 * Holds one Lua callback handle for the script side and delivers JSON events to it on the
 * Cocos2d-x GL thread. init must give the shared instance its activity before any listener change,
 * event or toast, because every thread post and toast goes through that activity.
 */
package com.prirebex.summer.food;

import android.util.Log;
import android.widget.Toast;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ShakeSDK {

	/*
	 * 摇一摇API部分
	 */
	private static final String TAG = "Eater";
	private static ShakeSDK gInstance = null;
	private static int mListener = 0;
	/**
	 * The shared instance made by getInstance starts without an activity; init supplies it.
	 */
	private ShakeSDK() {
		
	}
	public ShakeSDK(Cocos2dxActivity context) {
		mContext = context;
	}
	private Cocos2dxActivity mContext=null;
	public static ShakeSDK getInstance() {
		if (gInstance == null) {
			gInstance = new ShakeSDK();
		}
		return gInstance;
	}
	
	public void init(Cocos2dxActivity context) {
		mContext = context;
	}
	
	private static void complain(String message) {
		alert("Error: " + message);
	}
	private static void alert(String message) {
		// The toast text is "pay initial " followed by the message.
		Toast.makeText(getInstance().mContext, "pay initial " + message, Toast.LENGTH_LONG).show();
	}
    
    public static void addScriptListener(final int listener_)
    {
        // Releasing the old handle is only queued on the GL thread, while the new handle is stored
        // immediately.
        removeScriptListener();
        mListener = listener_;
    }

    public static void removeScriptListener()
    {
        final int listener = mListener;
        if (listener != 0) {
        	getInstance().mContext.runOnGLThread(new Runnable() {

    			@Override
    			public void run() {
    				Cocos2dxLuaJavaBridge.releaseLuaFunction(listener);
    				// This check keeps a handle stored by addScriptListener after the release was
    				// queued from being reset to 0.
    				if (mListener == listener) {
    					mListener = 0;
    				}
    			}
        		
        	});
        }
    }
    
    public static void sendEventToNative(String state, String message)
    {
        try {
            if (mListener > 0)
            {
            	// The event is sent as {"state": ..., "msg": ...}. Nothing is sent while no
            	// positive handle is stored, and any exception is only logged.
            	final JsonObject param = Json.object()
                        .add("state", state)
                        .add("msg", message);
            	getInstance().mContext.runOnGLThread(new Runnable() {
            		
    				@Override
    				public void run() {
    					 // mListener is read when the task runs, so a listener swapped in
    					 // meanwhile receives the event.
    					 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, param.toString());
    				}
            		
            	});
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }
}
