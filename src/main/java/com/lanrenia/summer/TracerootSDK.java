package com.lanrenia.summer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Runs traceroutes for Lua and appends each hop to log/trace.log under the writable path.
 */
public class TracerootSDK {
	private static final int MAX_TTL = 40;
	private static TracerootSDK gInstance = null;
	private static int mListener = 0;
	private static TracerouteWithPing tracerouteWithPing = null;

	/**
	 * The log stream is opened in append mode, so earlier runs are kept. If any step fails, fos
	 * stays null and writeToFile writes nothing.
	 */
	private TracerootSDK(){
		String logPath = Cocos2dxHelper.getCocos2dxWritablePath().concat("/log/");

		try {
			File file = new File(logPath);
			if (!file.exists())
				file.mkdir();

			StringBuilder builder = new StringBuilder(logPath);
			builder.append("/trace.log");
			file = new File(builder.toString());
			if (!file.exists()) {
				file.createNewFile();
			}

			fos = new FileOutputStream(new File(builder.toString()), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static TracerootSDK getInstance() {
		if(gInstance == null) {
			gInstance = new TracerootSDK();
		}

		return gInstance;
	}

	/**
	 * One TracerouteWithPing is created on first use and reused, probing at most MAX_TTL hops.
	 */
	public static void traceroot(final String host){
		GameActivity.getGameActivity().runOnUiThread(new Runnable() {
			public void run() {

				if (tracerouteWithPing == null)
					tracerouteWithPing = new TracerouteWithPing(GameActivity.getGameActivity());

				tracerouteWithPing.executeTraceroute(host, MAX_TTL);
			}
		});
	}

	/**
	 * Flushes and closes the log before reporting msg to Lua on the GL thread; the next trace opens it again.
	 */
	public static void CallbackLua(final String msg){
		if (getInstance().fos != null){
			try {
				getInstance().fos.flush();
				getInstance().fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			gInstance = null;
		}

		GameActivity.getGameActivity().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// A value of 0 means no Lua listener is set.
				if (mListener > 0) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, msg);
				}
			}
		});
	}

	protected FileOutputStream fos = null;

	public void writeToFile(TracerouteContainer information) {
		if(information == null)
			return;

		if(getInstance().fos != null) {
			try {
				byte[] data = information.toString().getBytes();
				getInstance().fos.write(data);
				getInstance().fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void addScriptListener(final int listener_) {
		removeScriptListener();
		mListener = listener_;
	}

	public static void removeScriptListener() {
		if (mListener != 0) {
			final int listener = mListener;
			GameActivity.getGameActivity().runOnGLThread(new Runnable() {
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
