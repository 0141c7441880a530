/*
 * Callbacks from the SDK to the game, one for each login, account, pay, query and share outcome.
 */
package com.sysaro.msdk.callback;

/**
 * What the SDK reports to the game. Each result is JSON text with "type" and "state".
 */
public interface SYSAROCallback {
    void loginSuccess(String result);

    /**
     * Methods without a parameter carry no JSON result.
     */
    void loginFailure();

    void loginCancel();

    void guestLogin();

    void logoutSuccess(String result);

    void logoutFail(String result);

    void refreshAccount(String result);

    void gameEnter(String result);

    void kickOutGame(String result);

    void bindAccountSuccess(String result);

    void paySuccess(String result);

    void payFailure(String result);

    void payCancel(String result);

    void payConfirm();

    /**
     * Receives the product list that GooglePayManager.queryProducts builds.
     */
    void querySucess(String result);

    void shareSuccess(String result);

    void shareCancel(String result);

    void shareOnError(String result);
}
