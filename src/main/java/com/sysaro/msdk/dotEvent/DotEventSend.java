/*
 * Builds and sends signed analytics reports for DotEvent events. Every entry point ends in the
 * private customEvent(JsonObject), which fills in device, app, user and time fields, signs the
 * object with getSign and posts it to the event URL. getSign hashes the fields named by
 * getSortArray in alphabetical order, so that sorted key list is shared by every report. Callers
 * may pass their own JSON for player and server fields, and the event id and content are stamped
 * on top of it.
 */
package com.sysaro.msdk.dotEvent;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.device.SODeviceEntity;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.string.SOStringUtil;

public class DotEventSend {
    /**
     * Built on first use by getSortArray and then reused by every signature.
     */
    static String[] sortArray;

    /**
     * Appended after the last "&" of the key text before hashing, so the receiving side has to use
     * the same value to reproduce the sign.
     */
    static String SALT = "YOUR_SIGN_SALT";

    /**
     * Synchronized so that two threads making the first call cannot both build and sort the array.
     */
    public static synchronized String[] getSortArray() {
        if (null == sortArray) {
            sortArray = new String[]{
                    "user_id",
                    "player_id",
                    "open_id",
                    "server",
                    "udid",
                    "idfa",
                    "os_version",
                    "app_version",
                    "version",
                    "channel",
                    "merchant",
                    "player_create_time",
                    "event_time",
                    "game_uuid",
                    "imei",
                    "player_level",
                    "android_id",
                    "platform",
                    "network",
                    "event_content",
                    "event_id",
            };
            // Bubble sort, ascending by String.compareTo. For these keys the result starts
            // android_id, app_version, channel, event_content, event_id, event_time and ends udid,
            // user_id, version.
            int len = sortArray.length;
            for (int i = 0; i < len - 1; i++) {
                for (int j = 0; j < len - i - 1; j++) {
                    if (sortArray[j].compareTo(sortArray[j + 1]) > 0) {
                        String temp = sortArray[j];
                        sortArray[j] = sortArray[j + 1];
                        sortArray[j + 1] = temp;
                    }
                }
            }
        }
        return sortArray;
    }

    /**
     * Joins key=value& for all 21 sorted keys, then appends the salt and returns the MD5 of that
     * text. An absent key contributes an empty value, so an object with only channel "a" begins
     * "android_id=&app_version=&channel=a&". Keys outside the list, such as sign and openId, do
     * not change the result.
     */
    public static String getSign(JsonObject jsonObject) {
        String[] sortList = getSortArray();
        StringBuffer s = new StringBuffer();
        for (String key : sortList) {
            s.append(key).append("=").append(jsonObject.getString(key, "")).append("&");
        }
        String toSign = s.append(SALT).toString();
        return SOStringUtil.Md5(toSign);
    }

    /**
     * Nothing here adds event_id or event_content, so the caller's JSON has to carry them itself.
     */
    public static void customEvent(String json) {
        JsonObject jsonObject = Json.parse(json).asObject();
        customEvent(jsonObject);
    }

    private static void customEvent(final JsonObject object) {
        SODeviceEntity deviceEntity = FTUtil.getDeviceEntity();
        String network;
        // Maps the network name to a code: "4G" gives "3", "wifi" gives "5", and any unlisted name
        // gives "6".
        switch (deviceEntity.getNetwork()) {
            case "2G":
                network = "1";
                break;
            case "3G":
                network = "2";
                break;
            case "4G":
                network = "3";
                break;
            case "5G":
                network = "4";
                break;
            case "wifi":
                network = "5";
                break;
            default:
                network = "6";
                break;
        }
        String version = "";
        // Any failure while reading the package info leaves app_version empty and does not stop
        // the report.
        try {
            PackageInfo packageInfo = SYSARO.getInstance().getRootActivity().getPackageManager().getPackageInfo(SYSARO.getInstance().getRootActivity().getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception ignore) {
        }
        String openId = FTUtil.getZeroUserEntity() == null ? "" : FTUtil.getZeroUserEntity().getOpenId();
        AppConfigEntity appConfigEntity = FTUtil.getAppConfigEntity();
        Activity activity = SYSARO.getInstance().getRootActivity();
        // event_time is in whole seconds, so 12345678 ms becomes "12345". Caller fields are read
        // back with an empty default so that each signed key exists. user_id and openId both take
        // the open id, which is empty when FTUtil has no user entity.
        object.set("event_time", String.valueOf(System.currentTimeMillis() / 1000))
                .set("player_create_time", object.getString("player_create_time", ""))
                .set("player_id", object.getString("player_id", ""))
                .set("player_level", object.getString("player_level", ""))
                .set("version", object.getString("version", ""))
                .set("os_version", deviceEntity.getOSVersionName())
                .set("platform", "2")
                .set("merchant", deviceEntity.getManufacturer())
                .set("android_id", deviceEntity.getAndroidID())
                .set("imei", deviceEntity.getImei1())
                .set("udid", deviceEntity.getOpenUDID(activity))
                .set("game_uuid", appConfigEntity == null ? "" : appConfigEntity.getGameUuid())
                .set("idfa", "")
                .set("openId", openId)
                .set("network", network)
                .set("server", object.getString("server", ""))
                .set("channel", object.getString("channel", ""))
                .set("app_version", version)
                .set("user_id", openId);
        // The sign is computed after every field is set and before sign itself is added, so the
        // hash covers the final values.
        String sign = getSign(object);
        object.set("sign", sign);
        SORequestParams requestParams = new SORequestParams(URLConf.DotURL.EVENT_DOT, object);
        // The post runs asynchronously. Each callback only logs the event content, so a failed
        // report is not retried.
        SOHttpConnection.post(activity, requestParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.d("DotEventSend onHttpError => ", object.getString("event_content", ""));
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException codeEx) {
                Log.d("DotEventSend onCodeError => ", object.getString("event_content", ""));
            }

            @Override
            public void onSuccess(String result) {
                Log.d("DotEventSend onSuccess => ", object.getString("event_content", ""));
            }

            @Override
            public void onFinished() {
            }
        }, false);
    }

    public static void customEvent(DotEvent event) {
        JsonObject jsonObject = Json.object();
        jsonObject.set("event_id", event.getEventId());
        jsonObject.set("event_content", event.getEventContent());
        customEvent(jsonObject);
    }

    /**
     * A null or empty string sends the bare event. Otherwise the event's id and content overwrite
     * any keys of the same name in the caller's JSON.
     */
    private static void customEvent(DotEvent event, String json) {
        if (json == null || json.isEmpty()) {
            customEvent(event);
        } else {
            JsonObject jsonObject = Json.parse(json).asObject();
            jsonObject.set("event_id", event.getEventId());
            jsonObject.set("event_content", event.getEventContent());
            customEvent(jsonObject);
        }

    }

    /**
     * Each wrapper below ties one DotEvent constant to the caller's optional JSON.
     */
    public static void launchGame(String json) {
        customEvent(DotEvent.LAUNCH_GAME, json);
    }

    public static void updateStart(String json) {
        customEvent(DotEvent.UPDATE_START, json);
    }

    public static void updateEnd(String json) {
        customEvent(DotEvent.UPDATE_END, json);
    }

    public static void enterGame(String json) {
        customEvent(DotEvent.ENTER_GAME, json);
    }

    public static void loadingStart(String json) {
        customEvent(DotEvent.LOADING_START, json);
    }
}
