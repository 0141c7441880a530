/*
 * Lazily created singleton that starts the AppsFlyer library from app config and forwards events
 * and the AppsFlyer ID to it. initContext must run first: it reads the AppsFlyer section of the
 * app config, then initializes and starts the library on the root activity's Application. It then
 * sets the customer user ID from the device OpenUDID, and only then sets isInit.
 * trackAppFlyerEvent and getAppsFlyerUID check isInit, and until it is set they do nothing or
 * return an empty string.
 */
package com.sysaro.msdk.thirdSdk.af;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.device.SODeviceEntity;

import java.util.HashMap;
import java.util.Map;

public class AppFlyerSDK {
    static AppFlyerSDK instance;
    /**
     * Stays false when the config section or app key is missing, which turns every later call into
     * a no-op.
     */
    boolean isInit;

    public static AppFlyerSDK getInstance() {
        if (instance == null) {
            instance = new AppFlyerSDK();
        }
        return instance;
    }

    public void initContext() {
        AppConfigEntity.AppsFlyer config = FTUtil.getAppConfigEntity().getAppsFlyer();
        // With no AppsFlyer section in the config, the library is never initialized.
        if (config == null) {
            return;
        }

        String appKey = config.getAppKey();
        if (appKey != null && !appKey.isEmpty()) {
            // The conversion and attribution callbacks only log, under the tag LOG_TAG; none of
            // their data is passed back to the SDK.
            AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    for (String attrName : conversionData.keySet())
                        Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }

                @Override
                public void onConversionDataFail(String errorMessage) {
                    Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> conversionData) {
                    for (String attrName : conversionData.keySet())
                        Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
                }
            };
            // init comes before start, and both take the root activity's Application, so the root
            // activity must already be set.
            AppsFlyerLib.getInstance().init(appKey, conversionDataListener, SYSARO.getInstance().getRootActivity().getApplication());
            AppsFlyerLib.getInstance().start(SYSARO.getInstance().getRootActivity().getApplication());

            //设置apps flyer的用户的id
            SODeviceEntity deviceEntity = FTUtil.getDeviceEntity();
            Activity activity = SYSARO.getInstance().getRootActivity();
            // The customer user ID is set after start, from the device OpenUDID read with the root
            // activity as context.
            AppsFlyerLib.getInstance().setCustomerUserId(deviceEntity.getOpenUDID(activity));
            // Set last, so an exception in any earlier step leaves tracking disabled.
            isInit = true;
        }
    }


    public boolean isInit() {
        return isInit;
    }

    /**
     * eventValue must be JSON object text, e.g. {"level":3} becomes one map entry, "level" to 3.0:
     * strings and numbers go as such, other values as their JSON text. Parse failures and
     * non-object input are caught and printed, and the event is dropped.
     */
    public void trackAppFlyerEvent(String eventName, String eventValue) {
        if (!isInit) {
            return;
        }
        try {
            Map<String, Object> eventMap = new HashMap<>();
            JsonObject eventJson = Json.parse(eventValue).asObject();
            for (JsonObject.Member member : eventJson) {
                JsonValue value = member.getValue();
                eventMap.put(member.getName(), value.isString() ? value.asString() : value.isNumber() ? (Object) value.asDouble() : value.toString());
            }

            // An input of "{}" gives an empty map, and the event is still logged by name with no
            // values.
            AppsFlyerLib.getInstance().logEvent(SYSARO.getInstance().getRootActivity().getApplication(),
                    eventName, eventMap);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public String getAppsFlyerUID() {
        if (!isInit) {
            return "";
        }
        // Before init this returns an empty string, never null, so callers can use the result
        // without a null check.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(SYSARO.getInstance().getRootActivity());

    }
}
