package com.sysaro.msdk.ui.activity;

/**
 * 扫码界面: opened by MainMiddleRelative.scanCode with the view to show first; it hosts the same
 * views as the login activity, whose views act on it as on a LoginActivity.
 */
public class ScanCodeActivity extends LoginActivity {
}
