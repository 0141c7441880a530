/* Stand-in for the APK expansion downloader's Helpers (com.google.android.vending.expansion.downloader). */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {
    /** Where an expansion file of this app is saved: Android/obb/PACKAGE on shared storage. */
    public static String generateSaveFileName(Context c, String fileName) {
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName());
        return new File(obbDir, fileName).getPath();
    }
}
