/*
 * Static helpers that report device, locale, network and app facts to the game and perform a few
 * small platform actions such as clipboard writes, a photo copy and logging. The class has no
 * fields, so no state is kept between calls; each method reaches the platform through the activity
 * from GameActivity.getGameActivity() or GameManager.getActivity(). Structured results are
 * returned as JSON text built with minimal-json. Failures are mostly printed and turned into a
 * fixed fallback value instead of being thrown. The clipboard and photo helpers post their work to
 * the UI thread and return before that work has run.
 */
package com.lanrenia.summer.devices;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanrenia.summer.GameActivity;
import com.lanrenia.summer.platform.GameManager;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.http.DnspodEnterprise;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class DevicesUtils {
    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel(){
        return Build.MODEL;
    }

    /**
     * Maps an ISO country code to its currency code through an empty-language Locale. Null or
     * empty input gives "NO_CODE". An unknown country makes Currency.getInstance throw, and a
     * country with no currency makes it return null so getCurrencyCode throws; both are caught and
     * also give "NO_CODE".
     */
    public static String getCurrencyCode(String country) {
        try {
            if (country != null && !country.isEmpty()) {
                Locale locale = new Locale("", country);
                Currency cur = Currency.getInstance(locale);
                return cur.getCurrencyCode();
            } else {
                return "NO_CODE";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "NO_CODE";
        }
    }

    /**
     * Same lookup as getCurrencyCode, but it returns the symbol and falls back to "$". getSymbol()
     * formats for the default locale, so the same country can give "$" on one device and "US$" on
     * another.
     */
    public static String getCurrencySymbol(String country) {
        try {
            if (country != null && !country.isEmpty()) {
                Locale locale = new Locale("", country);
                Currency cur = Currency.getInstance(locale);
                return cur.getSymbol();
            } else {
                return "$";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "$";
        }
    }

    /**
     * 将文字存储到剪切板
     *
     * @param text，需要存储的文字
     */
    public static void storePasteboard(final String text) {
        try {
            // The clipboard is touched on the UI thread. This try only covers posting the
            // Runnable, so text must be non-null: the startsWith check runs later, outside it.
            GameActivity.getGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager myClipboard = (ClipboardManager) GameActivity.getGameActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Text starting with "http" is stored as a raw URI clip and anything else as
                    // plain text. Any string with that prefix takes the URI branch, including
                    // "httpfoo".
                    if (text.startsWith("http")) {
                        ClipData uriclip = ClipData.newRawUri("clipUri", Uri.parse(text));
                        myClipboard.setPrimaryClip(uriclip);
                    } else {
                        ClipData clip = ClipData.newPlainText("clipText", text);
                        myClipboard.setPrimaryClip(clip);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理表情字符串
     *
     * @param name，名字字节数据
     * @return 返回处理的名字字符串，以Json数组形式[{"text":"xxxx","isEmoji":0}]返回
     */
    public static String dealWithEmoji(byte[] name) {
        // If decoding fails, src stays null and the call to length() below throws.
        String src = null;
        try {
            src = new String(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int stringLen = src.length();

        // The loop cuts src into maximal runs of chars that share the same emoji flag and writes
        // one JSON object per run. For example, "ab" followed by one emoji (two surrogate chars)
        // gives [{"text":"ab","isEmoji":0},{"text":"<emoji>","isEmoji":1}]. An empty array yields
        // "[]".
        char curStuff = 0;
        // This holds the flag of the previous char. It is also the flag of the run being built,
        // because a run only grows while the flag stays the same.
        int isEmojiMode = 0;
        String subText = "";
        JsonArray emojiArray = Json.array();

        for (int i = 0; i < stringLen; i++) {
            curStuff = src.charAt(i);
            int isEmojiChar = isNotEmojiCharacter(curStuff) ? 0 : 1;
            if (i == 0) {
                subText += curStuff;
            } else if (isEmojiMode == isEmojiChar) {
                subText += curStuff;
            } else {
                JsonObject content = Json.object();
                content.add("text", subText);
                content.add("isEmoji", isEmojiMode);
                emojiArray.add(content);
                subText = "";
                subText += curStuff;
            }
            // The last run is never closed by a flag change, so it is flushed here. isEmojiChar is
            // its flag because the current char was just added to it, either by appending or by
            // starting a new run.
            if (i == stringLen - 1) {
                JsonObject content = Json.object();
                content.add("text", subText);
                content.add("isEmoji", isEmojiChar);
                emojiArray.add(content);
            }
            isEmojiMode = isEmojiChar;
        }
        return emojiArray.toString();
    }

    /**
     * The argument is a single UTF-16 char, so the range above 0xFFFF can never match. The chars
     * that fail every test are surrogate halves (0xD800–0xDFFF), controls such as 0x1–0x8, and
     * 0xFFFE–0xFFFF. Emoji outside the Basic Multilingual Plane are stored as surrogate pairs,
     * which is why they count as emoji here.
     */
    public static boolean isNotEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * The copy runs later on the UI thread, so the method returns 1 at once whether or not the
     * copy succeeds. Every error inside the Runnable, including a missing source file, is silently
     * dropped.
     */
    public static int storePhotoAlum(final String fileName) {
        GameActivity.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //存储的文件夹
                    File appDir = new File(Environment.getExternalStorageDirectory(), "DICM");
                    // mkdir creates only the last path element, under the external storage root.
                    if (!appDir.exists()) {
                        appDir.mkdir();
                    }
                    //存储文件
                    String saveName = System.currentTimeMillis() + ".jpg";
                    File destFile = new File(appDir, saveName);
                    File srcFile = new File(fileName);
                    FileInputStream in = new FileInputStream(srcFile);
                    FileOutputStream out = new FileOutputStream(destFile);
                    // The buffer is sized from available() and filled by a single read call. The
                    // whole file is copied in one write.
                    byte[] bt = new byte[in.available()];
                    in.read(bt);
                    out.write(bt);
                    in.close();
                    out.close();
                    //广播机制，刷新图库
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(destFile));
                    GameActivity.getGameActivity().sendBroadcast(intent);
                } catch (Throwable tr) {
                }
            }
        });

        return 1;
    }

    public static void ssSystemLog(String log) {
        try {
            if (log != null){
                // Logs at debug level under the tag "Summer". A null input logs a fixed message,
                // so callers never pass null to Log.d.
                Log.d("Summer", log);
            }else{
                Log.d("Summer", "ssSystemLog input string is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测网络的状态
     *
     * @return 返回网络状态，有网、没网
     */
    public static boolean getNetWorkState() {
        boolean result = false;

        Activity activity = GameManager.getActivity();
        if (activity == null) {
            return result;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            result = networkInfo.isAvailable();
        }
        return result;
    }

    public static String preLoadDomains(String preloadData) {

        String result = "";
        try {

            JsonObject params = Json.parse(preloadData).asObject();
            JsonArray domains = params.get("domains").asArray();
            String appId = params.get("appId").asString();
            String appKey = params.get("appKey").asString();

            ArrayList<IResolver> resolvers = new ArrayList<>();
            // The resolvers are passed to DnsManager in the order they are added here. The
            // addresses come from system properties, and the literals are the defaults used when a
            // property is unset.
            resolvers.add(new DnspodEnterprise(appId, appKey, System.getProperty("ft.dns.dnspod.free", "119.29.29.29")));
            try {
                // If this address cannot be resolved, the resolver is skipped and only two
                // resolvers remain.
                resolvers.add(new Resolver(InetAddress.getByName(System.getProperty("ft.dns.resolver", "114.114.115.115"))));
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            resolvers.add(AndroidDnsServer.defaultResolver());
            IResolver r[] = resolvers.toArray(new IResolver[0]);
            DnsManager dns = new DnsManager(com.qiniu.android.dns.NetworkInfo.normal, r);

            int count = domains.size();
            JsonObject ips = Json.object();
            for (int i = 0; i < count; i++) {
                JsonObject item = domains.get(i).asObject();
                String domain = item.get("domain").asString();
                // A domain entry with no "cname" key is queried with the flag set to false.
                Boolean useCname = item.getBoolean("cname", false);
                try {
                    String[] results = dns.query(new Domain(domain, useCname));
                    if (results != null && results.length > 0) {
                        ips.add(domain, Json.array(results));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            result = ips.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return 返回网络类型名称，如 NETWORK_TYPE_GPRS、TYPE_WIFI；无法识别时返回 GET_NET_TYPE_ERROR
     */
    public static String checkNet() {
        Activity activity = GameManager.getActivity();
        if (activity == null) {
            return "";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    // Mobile connections are named by their telephony subtype. Any other
                    // connection is named by its connectivity type.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        switch (networkInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                return "NETWORK_TYPE_UNKNOWN";
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                return "NETWORK_TYPE_CDMA";
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                return "NETWORK_TYPE_EDGE";
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                return "NETWORK_TYPE_EVDO_0";
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                return "NETWORK_TYPE_EVDO_A";
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                return "NETWORK_TYPE_GPRS";
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                                return "NETWORK_TYPE_HSDPA";
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                                return "NETWORK_TYPE_HSPA";
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                                return "NETWORK_TYPE_HSUPA";
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                return "NETWORK_TYPE_UMTS";
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                return "NETWORK_TYPE_EVDO_B";
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                return "NETWORK_TYPE_1xRTT";
                            default:
                                break;
                        }
                        // navtype type : ConnectivityManager.TYPE_MOBILE, MOBILE_MMS, MOBILE_SUPL, MOBILE_DUN, MOBILE_HIPRI
                    } else {
                        switch (networkInfo.getType()) {
                            case ConnectivityManager.TYPE_WIFI:
                                return "TYPE_WIFI";
                            case ConnectivityManager.TYPE_MOBILE_MMS:
                                return "TYPE_MOBILE_MMS";
                            case ConnectivityManager.TYPE_MOBILE_SUPL:
                                return "TYPE_MOBILE_SUPL";
                            case ConnectivityManager.TYPE_MOBILE_DUN:
                                return "TYPE_MOBILE_DUN";
                            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                                return "TYPE_MOBILE_HIPRI";
                            case ConnectivityManager.TYPE_WIMAX:
                                return "TYPE_WIMAX";
                        }

                    }
                }
            }
            return "GET_NET_TYPE_ERROR";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "GET_NET_TYPE_EXCEPTION";
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * case ends in false. A null context or a null name also gives false.
     */
    public static boolean hasPackage(String packageName) {
        Context context = GameActivity.getGameActivity();
        if (context != null && packageName != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
                if (info != null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException ne) {
            }
        }

        return false;
    }

    /**
     * Returns a JSON array of {"app":packageName}. On API 21 and later it uses usage statistics.
     * On older releases it lists running processes through the AndroidProcesses library.
     */
    public static String getAndroidRunningApps() {
        //获取最近运行的应用
        Activity activity = GameActivity.getGameActivity();
        JsonArray runningApps = Json.array();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Calendar calendar = Calendar.getInstance();
            long ts = calendar.getTimeInMillis();
            // Subtracting 2 from DAY_OF_WEEK moves the calendar back two whole days, so the window
            // covers the last 48 hours.
            calendar.add(Calendar.DAY_OF_WEEK, -2);
            //获取两天前的当前时间
            long ts2 = calendar.getTimeInMillis();
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> usageStatsList = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, ts2, ts);
            // An empty list is what usage access returns when it has not been granted. In that
            // case the usage-access settings screen is opened and the method returns "[]".
            if (usageStatsList.size() == 0) {
                // This repeats the outer API check and is always true here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                for (UsageStats usageStats : usageStatsList) {
                    JsonObject item = Json.object().add("app", usageStats.getPackageName());
                    runningApps.add(item);
                }
            }
        } else {
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            // An exception while resolving a process ends the loop. Entries already added are kept
            // and returned.
            try {
                for (AndroidAppProcess process : processes) {
                    PackageInfo packageInfo = process.getPackageInfo(activity, 0);
                    if (packageInfo != null) {
                        JsonObject item = Json.object().add("app", packageInfo.packageName);
                        runningApps.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return runningApps.toString();
    }

    /**
     * Tries three identifiers in turn: the telephony device ID, then the Wi‑Fi MAC address if that
     * is null or empty, then Settings.Secure.ANDROID_ID. A null activity returns "".
     */
    public static String getDeviceImei() {
        String result = "";

        Activity activity = GameManager.getActivity();
        if (activity == null) {
            return result;
        }
        // When the telephony service is missing, this value is non-empty, so both fallbacks are
        // skipped and "imei" is returned as is.
        result = "imei";
        TelephonyManager tm = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            result = tm.getDeviceId();
        }

        if (result == null || result.isEmpty()) {
            WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    result = info.getMacAddress();
                }
            }
        }

        if (result == null || result.isEmpty()) {
            result = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return result;
    }
}
