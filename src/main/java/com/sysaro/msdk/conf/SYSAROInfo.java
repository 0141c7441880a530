/*
 * Fixed version name and number of this SDK build.
 */
package com.sysaro.msdk.conf;

/**
 * The SDK's version, sent with every request and written into the saved account list.
 */
public class SYSAROInfo {
    public static final String SDK_VERSION = "1.0.0";
    public static final int SDK_CODE = 1;
}
