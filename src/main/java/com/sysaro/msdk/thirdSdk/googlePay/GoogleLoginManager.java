/*
 * Lazily created singleton that runs Google Sign-In for the SDK. userGoogleLogin builds sign-in
 * options from the Google login way's client ID and starts the sign-in activity. The host must
 * pass results to onActivityResult, which on success dispatches a login Signal with the ID token,
 * account ID and login way ID to ObserverManager. The options and client fields are rebuilt on
 * every login call.
 */
package com.sysaro.msdk.thirdSdk.googlePay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.util.FTUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Signal;

public class GoogleLoginManager {
    private GoogleSignInOptions mGoogleSignInOptions;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code attached to the sign-in intent, so onActivityResult ignores results from other
     * requests.
     */
    private static final int RC_SIGN_IN = 9001;

    static GoogleLoginManager instance;

    public static GoogleLoginManager getInstance() {
        if (instance == null) {
            instance = new GoogleLoginManager();
        }
        return instance;
    }

    GoogleLoginManager() {
    }

    public void userGoogleLogin(final Activity activity) {
        AppConfigEntity.Way way = FTUtil.getAppConfigEntity().
                getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE);
        // The login way and its config are used without null checks, so a Google login way with a
        // client ID must be configured.
        Log.d("way=", "=" + way.getConfig().getClientId() + "=");
        // requestIdToken with the configured client ID is what makes getIdToken return a token,
        // which is later sent as login_token.
        mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(way.getConfig().getClientId())
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, mGoogleSignInOptions);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in fails or is cancelled. The empty
                // catch below then ends the call, so nothing is dispatched.
                GoogleSignInAccount account = task.getResult(ApiException.class);

                /**
                 * 登录成功
                 */
                String email = account.getAccount().toString();
                String id;
                String idToken;


                id = account.getId();
                idToken = account.getIdToken();
                // Common params are extended with login_token, userId and login_way_id before
                // dispatch.
                JsonObject params = FTUtil.getCommonParams(SYSARO.getInstance().getRootActivity());
                params.add("login_token", idToken);
                params.add("userId", id);
                params.add("login_way_id",
                        FTUtil.getAppConfigEntity().getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE).getId());
                // Named after the Google login URL's request observer, so the observer registered
                // under that name handles the request.
                Signal signal = new Signal(URLConf.AccountURL.USER_GOOGLE_LOGIN.getRequestObserverName(), params);
                ObserverManager.getInstance().DispatchObservers(signal);
            } catch (ApiException e) {
            }
        }
    }
}
