/*
 * Lazily created singleton that wraps Facebook login and photo sharing around one CallbackManager.
 * The constructor registers the login callback once. On success it fetches token_for_business and
 * name from the Graph API, then dispatches a login Signal with the token, IDs, nickname and login
 * way ID to ObserverManager. userFacebookLogin starts login from the collected LoginActivity, and
 * shareFB opens a photo share dialog whose outcome goes to the SDK callback as JSON. The host must
 * route activity results through onActivityResult for either callback to fire.
 */
package com.sysaro.msdk.thirdSdk.fb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.ui.ActivityCollector;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Signal;
import com.ixtano.util.toast.SOToastUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FBManager {
    public static FBManager mFBManager;
    /**
     * Shared by the login registration and by every share dialog. It is created at field
     * initialization, so it exists before the constructor registers against it.
     */
    private CallbackManager mFacebookCallbackManager = CallbackManager.Factory.create();
    private LoginManager mLoginManager;


    public static FBManager getInstance() {
        if (mFBManager == null) {
            mFBManager = new FBManager();
        }
        return mFBManager;
    }

    FBManager() {
        mLoginManager = LoginManager.getInstance();
        mLoginManager.registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("Facebook Success", "1");
                final AccessToken accessToken = loginResult.getAccessToken();
                Bundle params = new Bundle();
                params.putString("fields", "token_for_business,name");
                // Requests /me/ with only the two fields the login payload needs. executeAsync
                // returns at once, and the result arrives later in onCompleted.
                new GraphRequest(accessToken, "/me/", params, HttpMethod.GET, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        JSONObject me = response.getJSONObject();
                        try {
                            // getString throws JSONException when a field is absent; that is
                            // caught below, and then no login signal is sent.
                            String unionId = me.getString("token_for_business");
                            String nickname = me.getString("name");
                            String userId = accessToken.getUserId();
                            String inputToken = accessToken.getToken();
                            AppConfigEntity.Way way = FTUtil.getAppConfigEntity()
                                    .getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_FB);
                            // The id of the configured Facebook login way, sent as login_way_id.
                            String way_id = way.getId();
                            JsonObject loginParams = FTUtil.getCommonParams(SYSARO.getInstance().getRootActivity());
                            loginParams.set("user_id", userId).
                                    set("input_token", inputToken).
                                    set("union_id", unionId).
                                    set("login_way_id", way_id).set("nickname", nickname);
                            // The signal is named after the Facebook login URL's request observer,
                            // so the observer registered under that name handles the login
                            // request.
                            Signal data = new Signal(URLConf.AccountURL.USER_FACEBOOK_LOGIN.getRequestObserverName(), loginParams);
                            Log.d("GraphRequest Success", userId);
                            ObserverManager.getInstance().DispatchObservers(data);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).executeAsync();
            }

            @Override
            public void onCancel() {

                // Cancel and error are only logged; no SDK callback is called for a failed or
                // cancelled login.
                Log.d("FB onError", "FB cancel");
            }

            @Override
            public void onError(FacebookException exception) {

                Log.d("FB onError", exception.toString());
            }
        });
    }

    public void shareFB(String jsonString) {
        Activity activity = SYSARO.getInstance().getRootActivity();
        final ShareDialog shareDialog = new ShareDialog(activity);
        // Checks photo-share support before registering any callback. When it is unavailable,
        // shows the localized facebook_not_installed string and returns.
        if (!ShareDialog.canShow(SharePhotoContent.class)) {
            SOToastUtil.toastShow(activity, SOCommonUtil.S(activity, "facebook_not_installed"));
            return;
        }
        // Each call registers a new callback on a fresh dialog against the shared manager. Results
        // map to shareSuccess, shareCancel or shareOnError with JSON such as
        // {"state":"success","loginPlatform":"facebook","type":"share"}; errors also carry
        // "message".
        shareDialog.registerCallback(mFacebookCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                JsonObject object = Json.object().
                        add("state", "success").add("loginPlatform", "facebook").
                        add("type", "share");
                SYSARO.getInstance().getCallback().shareSuccess(object.toString());
            }

            @Override
            public void onCancel() {
                JsonObject object = Json.object().
                        add("state", "cancel").add("loginPlatform", "facebook").
                        add("type", "share");
                SYSARO.getInstance().getCallback().shareCancel(object.toString());
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("DEBUG", "Share: " + error.getMessage());
                JsonObject object = Json.object().
                        add("state", "error").add("loginPlatform", "facebook").
                        add("message", error.getMessage()).
                        add("type", "share");
                SYSARO.getInstance().getCallback().shareOnError(object.toString());
            }
        });


        // jsonString must be a JSON object, e.g. {"path":"/sdcard/a.png","description":"hi"}.
        // Missing keys default to empty strings, and a parse exception is not caught in this
        // method.
        JsonObject itemObject = Json.parse(jsonString).asObject();
        String path = itemObject.getString("path", "");
        String description = itemObject.getString("description", "");
        Bitmap image = BitmapFactory.decodeFile(path);
        SharePhoto.Builder imgBuilder = new SharePhoto.Builder();
        SharePhoto photo = null;
        // decodeFile returns null for an empty or unreadable path; then no dialog opens and no
        // share callback runs.
        if (image != null) {
            photo = imgBuilder.setBitmap(image).setCaption(description).build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareDialog.show(content);
        }
    }

    public void userFacebookLogin() {
        Log.d("userFacebookLogin", "loginForFaceBook: facebook login start ..");
        // Login is launched from the collected LoginActivity, which must exist. The result returns
        // to that activity, and the manager only sees it when forwarded to onActivityResult here.
        final LoginActivity activity = ActivityCollector.getActivity(LoginActivity.class);
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (!isLoggedIn) {
            LoginManager.getInstance().logInWithReadPermissions(activity,
                    Arrays.asList("public_profile"));
        } else {
            // With a valid cached token, this logs out first and posts a fresh read-permission
            // login to the UI thread, so the callback always receives a newly issued token.
            LoginManager.getInstance().logOut();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginManager.getInstance().logInWithReadPermissions(activity,
                            Arrays.asList("public_profile"));
                }
            });

        }
    }

    /**
     * All request codes are passed on; the callback manager picks out the ones belonging to
     * Facebook.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the singleton and this instance's fields. getInstance afterwards builds a new manager
     * and registers a new login callback, while this instance can no longer be used.
     */
    public void onDestroy() {
        mFBManager = null;
        mFacebookCallbackManager = null;
        mLoginManager = null;
    }
}
