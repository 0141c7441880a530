/*
 * Platform contract: type id, SDK setup, login and payment screens.
 */
package com.lanrenia.summer.platform;

import android.content.Context;

public interface Platform {

    int getPlatformType();

    void initSDK(final Context context);

    void showLoginScene();

    void showPayScene();
}
