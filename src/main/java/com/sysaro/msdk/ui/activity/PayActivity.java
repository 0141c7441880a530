/*
 * Starts the Google Pay flow with the content extra and finishes in onCreate without setting any
 * layout, so it leaves no screen behind.
 */
package com.sysaro.msdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.sysaro.msdk.thirdSdk.googlePay.GooglePayManager;

/**
 * Resumes a pay that waited for an account bind: the "content" extra is the pay's JSON, handed to
 * Google Pay as BFTSDK.pay does; the activity closes at once.
 */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GooglePayManager.getInstance().payGoogle(getIntent().getStringExtra("content"));
        finish();
    }
}
