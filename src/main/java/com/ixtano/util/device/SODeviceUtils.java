/*
 * Gathers one snapshot of hardware, OS, app and connection facts into an SODeviceEntity.
 * acquireDeviceInfo first fills the Build, Settings and display fields. It then reads each guarded
 * source (package info, telephony, Wi-Fi, location) in its own try block, with that field preset
 * to "", so a SecurityException or a missing service empties only that field. network sorts the
 * active connection into the coarse labels that getNetwork lists.
 */
package com.ixtano.util.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ixtano.util.string.SOStringUtil;

public class SODeviceUtils {

    /**
     * Reads the device, the app and the connection. What needs a permission the app lacks is "".
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    @SuppressWarnings("deprecation")
    public static SODeviceEntity acquireDeviceInfo(Activity activity) {
        Context app = activity.getApplicationContext();
        SODeviceEntity e = new SODeviceEntity();
        e.manufacturer = nullToEmpty(Build.MANUFACTURER);
        e.model = nullToEmpty(Build.MODEL);
        e.serial = nullToEmpty(Build.SERIAL);
        e.osVersionCode = Build.VERSION.SDK_INT;
        e.osVersionName = nullToEmpty(Build.VERSION.RELEASE);
        e.userAgent = nullToEmpty(System.getProperty("http.agent"));
        e.androidID = nullToEmpty(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        // kid is derived from fields already read: androidID "a1", manufacturer "X" and model "Y"
        // give the MD5 hex of "a1|X|Y", and any null has already become "".
        e.kid = SOStringUtil.Md5(e.androidID + "|" + e.manufacturer + "|" + e.model);
        // No advertising-id service is part of this build.
        e.idfa = "";
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        e.screen = dm.widthPixels + "*" + dm.heightPixels;
        e.packageName = activity.getPackageName();
        e.versionName = "";
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(e.packageName, 0);
            // On any failure here, versionCode keeps its default 0 and versionName keeps the ""
            // set above.
            e.versionCode = pi.versionCode;
            e.versionName = nullToEmpty(pi.versionName);
        } catch (Exception ignore) {
        }
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        e.imei1 = "";
        e.imei2 = "";
        e.phone = "";
        try {
            e.phone = nullToEmpty(tm.getLine1Number());
            // From Android O, getImei(slot) reads each SIM slot; before that, getDeviceId gives
            // one id and imei2 stays "". The three calls share one try, so a throw at one leaves
            // it and every later one as "": a failing getLine1Number also skips both IMEIs.
            e.imei1 = nullToEmpty(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(0) : tm.getDeviceId());
            e.imei2 = nullToEmpty(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(1) : "");
        } catch (Exception ignore) {
        }
        e.macAddress = "";
        try {
            WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            e.macAddress = nullToEmpty(wm.getConnectionInfo().getMacAddress());
        } catch (Exception ignore) {
        }
        e.location = "";
        try {
            LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            // GPS is asked first, then the network provider. Only a cached fix is read, so no
            // location request is started and the result may be old or missing.
            Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (l == null) {
                l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (l != null) {
                // Both doubles appear in their default text form, for example "31.2,121.5".
                e.location = l.getLatitude() + "," + l.getLongitude();
            }
        } catch (Exception ignore) {
        }
        e.network = network(app);
        return e;
    }

    @SuppressWarnings("deprecation")
    static String network(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A null manager, no active network, or a network that is not yet connected all give
        // "other".
        if (info == null || !info.isConnected()) {
            return "other";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Ethernet, Bluetooth and other non-mobile connection types end here as "other".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "other";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Covers NETWORK_TYPE_UNKNOWN and any subtype not listed above.
            default:
                return "other";
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
