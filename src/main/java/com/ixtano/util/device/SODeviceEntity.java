/*
 * Holds one snapshot of device, app and connection facts. SODeviceUtils fills it by writing the
 * package-private fields directly, so outside the package it can only be read through the getters.
 * getOpenUDID is the only member with behaviour: it reads a random UUID from the private
 * "so_device" preferences, or creates one there. The id therefore stays the same across runs until
 * the app's data is cleared.
 */
package com.ixtano.util.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * What SODeviceUtils.acquireDeviceInfo read from the device; "" for what the device does not tell.
 */
public class SODeviceEntity {

    String manufacturer;
    String model;
    String serial;
    String macAddress;
    String imei1;
    String imei2;
    String network;
    String userAgent;
    int osVersionCode;
    String osVersionName;
    /**
     * Pixel width and height joined by "*", for example "1080*2340".
     */
    String screen;
    String androidID;
    String phone;
    String idfa;
    /**
     * MD5 hex of androidID|manufacturer|model, so it changes only when one of those three changes.
     */
    String kid;
    int versionCode;
    String versionName;
    String packageName;
    /**
     * Last known "latitude,longitude", or "" when there is no fix or no permission.
     */
    String location;

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getSerial() {
        return serial;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getImei1() {
        return imei1;
    }

    public String getImei2() {
        return imei2;
    }

    /** "wifi", "2G", "3G", "4G", "5G", or "other" (another or no connection). */
    public String getNetwork() {
        return network;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public int getOSVersionCode() {
        return osVersionCode;
    }

    public String getOSVersionName() {
        return osVersionName;
    }

    public String getScreen() {
        return screen;
    }

    public String getAndroidID() {
        return androidID;
    }

    public String getPhone() {
        return phone;
    }

    public String getIDFA() {
        return idfa;
    }

    public String getKid() {
        return kid;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLocation() {
        return location;
    }

    /** A random id made on the first call and kept in the app's preferences from then on. */
    public String getOpenUDID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("so_device", Context.MODE_PRIVATE);
        String udid = sp.getString("open_udid", "");
        // An empty stored value marks the first call. apply updates the in-memory preferences at
        // once, so a later call in the same process reads the saved id before the disk write
        // finishes.
        if (udid.isEmpty()) {
            udid = UUID.randomUUID().toString();
            sp.edit().putString("open_udid", udid).apply();
        }
        return udid;
    }
}
