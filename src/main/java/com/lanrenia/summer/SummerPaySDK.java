/*
 * Bridges Lua code in a Cocos2d-x game to the SYSARO account and payment SDK. Lua calls the static
 * entry points, and those that reach SYSARO first hop onto the Android UI thread. SYSARO reports
 * back through the callback registered in init. Each forwarded result is posted to the GL thread
 * and handed to the single Lua function held in mListener. init must run before any static entry
 * point that posts through mContext, and addScriptListener must run before any result can reach
 * Lua.
 */
package com.lanrenia.summer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.callback.SYSAROCallback;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SummerPaySDK {
	private static SummerPaySDK gInstance = null;
	private static Cocos2dxActivity mContext = null;
	/**
	 * Lua function handle from Cocos2dxLuaJavaBridge, where 0 means none is registered; it is
	 * static, so every callback and entry point shares it.
	 */
	private static int mListener = 0;
	private static final int SDK_PAY_FLAG      = 20000;
	private static final int SDK_LOGIN_FLAG    = 20002;
	private static final int SDK_BIND_FLAG     = 20003;
	private static final int SDK_LOGOUT_FLAG   = 20004;
	private static final int SDK_SHARE_FLAG    = 20005;
	private SummerPaySDK() {
	}

	/**
	 * The instance is created lazily on the first call and carries no state of its own, since all
	 * fields are static.
	 */
	public static SummerPaySDK getInstance() {
		if (gInstance == null) {
			gInstance = new SummerPaySDK();
		}
		return gInstance;
	}

	public void init(Cocos2dxActivity cocos2dxActivity) {
		mContext = cocos2dxActivity;

		// Every forwarding callback posts to runOnGLThread before calling into Lua, the same
		// thread on which removeScriptListener releases handles.
		SYSARO.getInstance().init(mContext, new SYSAROCallback() {

			@Override
			public void refreshAccount(final String result) {
				// The check runs on the calling thread, but the handle used is whatever mListener
				// holds when the runnable later runs on the GL thread.
				if (mListener != 0) {
					mContext.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, result);
						}
					});
				}
			}

			@Override
			public void payFailure(final String result) {
				mContext.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						// Here the check runs on the GL thread itself, so the result is dropped if
						// the listener was cleared before the runnable executes; the SDK string is
						// passed through unchanged.
						if (mListener > 0) {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, result);
						}
					}
				});
			}

			@Override
			public void logoutSuccess(String result) {
			}

			@Override
			public void logoutFail(String result) {
			}

			@Override
			public void loginFailure() {
			}

			@Override
			public void loginCancel() {
			}

			@Override
			public void guestLogin() {
			}

			@Override
			public void gameEnter(final String res) {
				if (mListener != 0) {
					mContext.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, res);
						}
					});
				}
			}

			@Override
			public void querySucess(String result) {
			}

			@Override
			public void paySuccess(final String result) {
				// 此处游戏可做出相应的支付后的逻辑处理
				mContext.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						if (mListener > 0) {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, result);
						}
					}
				});
			}

			@Override
			public void bindAccountSuccess(String result) {
			}

			@Override
			public void shareCancel(String result) {
			}

			@Override
			public void shareOnError(String message) {
			}

			@Override
			public void shareSuccess(String message) {
				if (mListener != 0) {
					mContext.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							// The SDK message is not forwarded; Lua always receives the fixed
							// object {"type":"share","state":"success"}.
							JsonObject jsonObject = Json.object();
							jsonObject.add("type", "share").add("state", "success");

							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, jsonObject.toString());
						}
					});
				}
			}

			@Override
			public void kickOutGame(final String res) {
				if (mListener != 0) {
					mContext.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, res);
						}
					});
				}
			}

			@Override
			public void loginSuccess(String res) {
				// Parsing happens on the callback thread, so a payload that is not a JSON object
				// throws here before anything is posted; Lua gets the re-serialized object.
				final JsonObject obj = Json.parse(res).asObject();
				if (mListener != 0) {
					mContext.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, obj.toString());
						}
					});
				}
			}

			@Override
			public void payConfirm() {
			}

			@Override
			public void payCancel(final String result) {
				mContext.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						if (mListener > 0) {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, result);
						}
					}
				});
			}
		});

		// 界面语言: zh-tw=繁体中文
		SYSARO.getInstance().setLang("zh-tw");
	}

	public static void netSDK(final String roleID, final String roleName,
			final String serverName) {
		// SYSARO calls are made on the UI thread. Lua may call these static entry points from the
		// GL thread.
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				String assetsVer = Cocos2dxHelper.getVersion();
				// For example, a version of 1.2.0 gives the last argument {"GameVersion":"1.2.0"};
				// roleID fills two parameters.
				SYSARO.getInstance().netSDK(roleID, roleName, serverName, roleID, 0, "{\"GameVersion\":\""+ assetsVer +"\"}");
			}
		});
	}

	public static void safeSDK(int userLevel, int serverID, String userid,
			String userName) {
	}

	public static void logoutGame() {
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				SYSARO.getInstance().logoutGame();
			}
		});
	}

	public static void connectCustomer() {
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				SYSARO.getInstance().connectCustomer();
			}
		});
	}

	public static void userLogin() {
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				SYSARO.getInstance().login(mContext);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static void efunShareImage(final String jsonParams) {
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				SYSARO.getInstance().ShareFB(jsonParams);
			}
		});
	}

	/**
	 * params is a JSON object whose amount, productId, productName and property are read as JSON
	 * strings, with absent keys taking the defaults shown.
	 */
	public static void efunPay(final String params) {
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				JsonObject jsonObject = Json.parse(params).asObject();

				// amount must be a string of digits, since Integer.parseInt below turns "30" into
				// 30; an absent amount becomes 0, while a string like "30.5" makes parseInt throw.
				String price = jsonObject.getString("amount", "0");
				String goodsId = jsonObject.getString("productId", "");
				String goodsName = jsonObject.getString("productName", "");
				String extra = jsonObject.getString("property", "");
				// for_review sets the sandbox flag: "1" or 1 give 1, while an absent key, a JSON
				// null or a non-numeric string leaves 0, its parse error being swallowed.
				JsonValue forReview = jsonObject.get("for_review");
				int sandBox = 0;
				if (forReview != null) {
					try {
						if (!forReview.isNull()) {
							if (forReview.isString()){
								sandBox = Integer.valueOf(forReview.asString());
							}else {
								sandBox = forReview.asInt();
							}
						}
					} catch (Exception e) {

					}
				}
				String openID = jsonObject.getString("openId", "");
				// 发起内购: 价格, 商品ID, 商品名, 额外信息, 审核标记
				SYSARO.getInstance().pay(mContext, Integer.parseInt(price),
						goodsId, goodsName, extra,sandBox);
			}
		});
	}

	public static void enterGame(final String params) {
		JsonObject jsonObject = Json.parse(params).asObject();

		mContext.runOnUiThread(new Runnable() {
			public void run() {
				SYSARO.getInstance().enterGame();
			}
		});
	}

	public static void trackEvent(String params) {
		final JsonObject jsonObject = Json.parse(params).asObject();

		mContext.runOnUiThread(new Runnable() {
			public void run() {
				String event = jsonObject.getString("event", "");
				String userId = jsonObject.getString("userId", "0");
				String serverId = jsonObject.getString("serverId", "0");
				String serverName = jsonObject.getString("serverName", "食之契約");
				String roleId = jsonObject.getString("roleId", "0");
				String roleName = jsonObject.getString("roleName", "");
				String roleLevel = jsonObject.getString("level", "");
			}
		});
	}


	/**
	 * 添加一个Listener
	 */
	public static void addScriptListener(final int listener_) {
		// The previous handle is released on the GL thread, where Lua references live; the new one is kept.
		removeScriptListener();
		// The release was only queued, so the GL runnable will see a different value and leave
		// this one in place; replacing 5 with 7 releases 5 and keeps 7.
		mListener = listener_;
	}

	/**
	 * mListener keeps its value until the GL runnable runs, and the runnable zeroes it only if no
	 * other handle was registered in between.
	 */
	public static void removeScriptListener() {
		if (mListener != 0) {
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

	/**
	 * Resource lookups are delegated to SYSARO.
	 */
	public Resources getResources(Activity activity, Resources resources) {
		return SYSARO.getInstance().getResources(activity, resources);
	}
}
