/*
 * Static hub that holds the SDK's app identity, device info, cached account list, UI progress
 * dialog and a set of persisted flags, all shared across the process. loadConfig reads app id,
 * secret and WeChat app id from manifest meta-data. getCommonParams merges those with device
 * details, stored kid and channel, and the head of the account list into the request payload.
 * loadUserList fills mUserEntityList from an encrypted file, and saveUserEntityList and
 * setUserEntityList write it back. Most flags live in the "kwd_info" preferences via SP, and most
 * accessors return a neutral default when SOCommonUtil.hasContext rejects the context.
 */
package com.sysaro.msdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.SYSAROInfo;
import com.sysaro.msdk.custom.view.LoadingProgressDialogs;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.BallMenuEntity;
import com.sysaro.msdk.entity.NoticeEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODeviceEntity;
import com.ixtano.util.device.SODeviceUtils;
import com.ixtano.util.file.SOFileUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FTUtil {

    /**
     * Replaced on every getCommonParams call; getKid reads it as a fallback, so it is null until
     * getCommonParams has run once.
     */
    public static SODeviceEntity mDeviceEntity;

    /**
     * At most one dialog is tracked: showProgress cancels the current one before assigning a new
     * one here.
     */
    public static LoadingProgressDialogs mXiPuProgressDialog;

    protected final static String TAG = FTUtil.class.getName();


    /**
     * Each meta-data read happens in order inside one try, so a missing meta-data bundle or a
     * non-Activity context passed to the toast throws, gets printed, and skips the reads that
     * follow. Values already assigned stay set.
     */
    public static void loadConfig(Context context) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            mAppid = appInfo.metaData.getString("ft_app_id");
            if (TextUtils.isEmpty(mAppid)) {
                SOToastUtil.toastShow((Activity) context, "此信息未配置[游戏ID:ft_appid]时提示");
            }
            mAppsecret = appInfo.metaData.getString("ft_appsecret");
            if (TextUtils.isEmpty(mAppsecret)) {
                SOToastUtil
                        .toastShow((Activity) context, "此信息未配置[游戏密钥:ft_appsecret]时提示");
            }

            //微信appid
            mWxAppid = appInfo.metaData.getString("ft_wx_appid");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 渠道名称
    private static String mChannel = "";

    /**
     * Returns the part of the first APK entry name that follows "META-INF/" plus the prefix. For
     * example, prefix "ch_" and entry "META-INF/ch_abc" give "abc". With no match, or when opening
     * the APK fails, ret stays "" and the result is "".
     */
    @SuppressWarnings("resource")
    private static String getChannelFromApk(Context context, String channelPrefix) {
        // 从apk包中获取
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        // 默认放在 META-INF/ 目录下
        String key = "META-INF/" + channelPrefix;
        ZipFile apkZip = null;
        String ret = "";
        try {
            // The APK is read as a zip archive, and its entries are scanned in archive order until
            // the first prefix match.
            apkZip = new ZipFile(sourceDir);
            Enumeration<?> entries = apkZip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry ze = ((ZipEntry) entries.nextElement());
                String entryName = ze.getName();
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the archive on every path, including after an IOException while scanning.
            if (apkZip != null) {
                try {
                    apkZip.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        String channel = ret.replace(key, "");
        return channel;
    }

    public static SODeviceEntity getDeviceEntity() {
        return mDeviceEntity;
    }

    // 获取通用参数
    public static JsonObject getCommonParams(Activity context) {
        // Device info is refreshed here before any field is read, and getKid below depends on this
        // assignment.
        mDeviceEntity = SODeviceUtils.acquireDeviceInfo(context);
        JsonObject jsonObject = Json.object();
        jsonObject.add("app_id", FTUtil.getAppId())
                .add("manufacturer", mDeviceEntity.getManufacturer())
                .add("manufacturer", mDeviceEntity.getManufacturer())
                .add("model", mDeviceEntity.getModel())
                .add("serial", mDeviceEntity.getSerial())
                .add("mac_address", mDeviceEntity.getMacAddress())
                .add("imei1", mDeviceEntity.getImei1())
                .add("imei2", mDeviceEntity.getImei2())
                .add("network", mDeviceEntity.getNetwork())
                .add("user_agent", mDeviceEntity.getUserAgent())
                .add("os_version", mDeviceEntity.getOSVersionCode())
                .add("os_version_name", mDeviceEntity.getOSVersionName())
                .add("screen", mDeviceEntity.getScreen())
                .add("android_id", mDeviceEntity.getAndroidID())
                .add("phone", mDeviceEntity.getPhone())
                .add("idfa", mDeviceEntity.getIDFA())
                .add("kid", FTUtil.getKid(context))
                .add("channel", FTUtil.getChannel(context))
                .add("sdk_version", SYSAROInfo.SDK_VERSION)
                .add("sdk_code", SYSAROInfo.SDK_CODE)
                .add("app_version_code", mDeviceEntity.getVersionCode()+"")
                .add("app_version_name", mDeviceEntity.getVersionName())
                .add("package_name", mDeviceEntity.getPackageName())
                .add("location", mDeviceEntity.getLocation())
                .add("platform", FTUtil.getPlatform())
                .add("open_udid", mDeviceEntity.getOpenUDID(context))
                .add("lang",LocalMgrUtils.getLanguage(context));
        // Uses the most recently saved account, not mUserEntity, so open_id and access_token are
        // left out only when the cached list is empty.
        UserEntity userEntity = getZeroUserEntity();
        if (userEntity != null){
            jsonObject.add("open_id",userEntity.getOpenId());
            jsonObject.add("access_token",userEntity.getAccessToken());
        }
        return jsonObject;
    }

    /**
     * The kid is sticky: the first call stores the device's kid in preferences, and later calls
     * return the stored value even if the device value changes. Its fallback uses mDeviceEntity,
     * so getCommonParams must have run first.
     */
    public static String getKid(Activity context) {
        String kid = SP.getString(context,"kwd_info", "kid", "");
        if (kid.isEmpty()) {
            kid = mDeviceEntity.getKid();
            SP.putString(context,"kwd_info", "kid", kid);
        }
        return kid;
    }

    /**
     * Ordered newest first and shared by the getters and setters below. loadUserList replaces it
     * from disk, and persistUserList writes it back whole.
     */
    private static List<UserEntity> mUserEntityList = new ArrayList<UserEntity>();

    /**
     * Reads files in the form "log_msg:[VERSION]" followed by an encrypted payload. A file whose
     * version differs from SDK_VERSION leaves the in-memory list untouched, and so does an empty
     * or missing file.
     */
    public static void loadUserList(Context context) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        try {
            String accountInfoPath = SOFileUtil.obtainFilePath(context, "sysgem", "qq_acc.info");
            String jsonAccountList = "";
            if (SOFileUtil.isFileExist(accountInfoPath)) {
                jsonAccountList = SOFileUtil.readFile(accountInfoPath);
            }
            if (TextUtils.isEmpty(jsonAccountList)) {
                return;
            }
            //获取版本号
            int symbol_start = jsonAccountList.indexOf("[") + 1;
            int symbol_end = jsonAccountList.indexOf("]");
            String version = "";
            if (symbol_end != -1) {
                version = jsonAccountList.substring(symbol_start, symbol_end);
            }
            if (SYSAROInfo.SDK_VERSION.equals(version) || "".equals(version)) {
                String jsonInfo;
                if ("".equals(version)) {
                    // With no version found, the payload is taken to start right after the
                    // 8-character "log_msg:" prefix.
                    jsonInfo = SOFileUtil.decrypt(jsonAccountList.substring(8));
                } else {
                    jsonInfo = SOFileUtil.decrypt(jsonAccountList.substring(symbol_end + 1));

                }
                // A payload that parses to null is turned into an empty list, so later calls can
                // iterate the list without a null check.
                mUserEntityList = JSON.parseArray(jsonInfo, UserEntity.class);
                if (mUserEntityList == null) {
                    mUserEntityList = new ArrayList<UserEntity>();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录CP数据
     */
    public static void recordCpInfo(Context context,String cpInfo) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        try {
            String accountInfoPath = SOFileUtil.obtainFilePath(context, "sysgem", "log.info");
            SOFileUtil.writeFile(accountInfoPath,cpInfo,true);
        } catch (Exception e) {
        }
    }


    public static Boolean isActivate(Context context) {
        if (!SOCommonUtil.hasContext(context)) {
            return false;
        }
        return SP.getBoolean(context,"kwd_info", "ft_activate", false);
    }

    public static void setActivate(Context context) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        SP.putBoolean(context,"kwd_info", "ft_activate", true);
    }

    public static Boolean getAgreement(Context context) {
        if (!SOCommonUtil.hasContext(context)) {
            return false;
        }
        return SP.getBoolean(context,"kwd_info", "ft_agreement", false);
    }

    public static void setAgreement(Context context,boolean agree) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        SP.putBoolean(context,"kwd_info", "ft_agreement", agree);
    }

    public static int getAgreementUserVersion(Context context) {
        int version = 0;
        if (!SOCommonUtil.hasContext(context)) {
            return version;
        }
        version = SP.getInt(context,"kwd_info", "ft_agreement_user_version", 0);
        return version;
    }

    public static int getAgreementPrivacyVersion(Context context){
        int version = 0;
        if (!SOCommonUtil.hasContext(context)) {
            return version;
        }
        version = SP.getInt(context,"kwd_info", "ft_agreement_privacy_version", 0);
        return version;
    }

    public static void setAgreementUserVersion(Context context, int version) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        SP.putInt(context,"kwd_info", "ft_agreement_user_version", version);
    }

    public static void setAgreementPrivacyVersion(Context context, int version) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        SP.putInt(context,"kwd_info", "ft_agreement_privacy_version", version);
    }

    public static void setIsFirst(Context context) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        SP.putBoolean(context,"kwd_info", "ft_isfirst", false);
    }

    /**
     * Defaults to true, so the first launch reads true until setIsFirst stores false. There is no
     * setter back to true.
     */
    public static boolean getIsFirst(Context context) {
        if (!SOCommonUtil.hasContext(context)) {
            return true;
        }
        return SP.getBoolean(context,"kwd_info", "ft_isfirst", true);
    }

    /**
     * Values are per openid, and 0 means nothing has been recorded. Empty openids never read or
     * write a key.
     */
    public static Long getNotRemindBindPhone(Context context, String openid) {
        if (!SOCommonUtil.hasContext(context)) {
            return 0L;
        }
        if(TextUtils.isEmpty(openid)){
            return 0L;
        }
        return SP.getLong(context,"kwd_info", "ft_notremind_bindphone" + openid, 0L);
    }

    /**
     * Stores the current time in milliseconds unless the caller passes a value, and only the first
     * vararg is used. For example, setNotRemindBindPhone(ctx, "42") stores now, while
     * setNotRemindBindPhone(ctx, "42", 0L) stores 0.
     */
    public static void setNotRemindBindPhone(Context context, String openid, Long... days) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(openid)){
            return;
        }
        Long timestamp = System.currentTimeMillis();
        if(days.length != 0){
            timestamp = days[0];
        }
        SP.putLong(context,"kwd_info", "ft_notremind_bindphone" + openid, timestamp);
    }


    public static void removeNotRemindBindPhone(Context context, String openid) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(openid)){
            return;
        }
        // Skips the remove when nothing is stored or the stored value is 0. Both read as 0 through
        // the getter.
        if(getNotRemindBindPhone(context,openid) == 0){
            return;
        }
        SP.remove(context,"kwd_info", "ft_notremind_bindphone" + openid);
    }

    public static Long getNotRemindChangeUsername(Context context, String openid) {
        if (!SOCommonUtil.hasContext(context)) {
            return 0L;
        }
        if(TextUtils.isEmpty(openid)){
            return 0L;
        }
        return SP.getLong(context,"kwd_info", "ft_notremind_changeusername" + openid, 0L);
    }

    /**
     * Same scheme as the bind-phone reminder, under its own key prefix.
     */
    public static void setNotRemindChangeUsername(Context context, String openid, Long... days) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(openid)){
            return;
        }
        Long timestamp = System.currentTimeMillis();
        if(days.length != 0){
            timestamp = days[0];
        }
        SP.putLong(context,"kwd_info", "ft_notremind_changeusername" + openid, timestamp);
    }


    public static void removeNotRemindChangeUsername(Context context, String openid) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(openid)){
            return;
        }
        if(getNotRemindChangeUsername(context,openid) == 0){
            return;
        }
        SP.remove(context,"kwd_info", "ft_notremind_changeusername" + openid);
    }

    public static boolean getUseRandName(Context context){
        if (!SOCommonUtil.hasContext(context)) {
            return false;
        }
        context.getSharedPreferences("kwd_info", Context.MODE_PRIVATE);
        return SP.getBoolean(context,"kwd_info", "ft_userandname", false);
    }

    /**
     * Only the exact string "1" enables random names. Any other non-empty value stores false, and
     * an empty value leaves the stored flag unchanged.
     */
    public static void setUseRandName(Context context,String info){
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(info)){
            return ;
        }
        SP.putBoolean(context,"kwd_info", "ft_userandname", info.equals("1"));
    }

    /**
     * An empty prefix is ignored rather than clearing the stored one.
     */
    public static void setRandNamePrefix(Context context, String prefix){
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        if(TextUtils.isEmpty(prefix)){
            return;
        }
        SP.putString(context,"kwd_info", "ft_randnameprefix", prefix);
    }

    public static String getRandNamePrefix(Context context){
        if (!SOCommonUtil.hasContext(context)) {
            return "";
        }
        return SP.getString(context,"kwd_info", "ft_randnameprefix", "");
    }


    /**
     * The caller's key is used as-is in the shared "kwd_info" file, so the key must not collide
     * with the fixed "ft_" keys used elsewhere.
     */
    public static Boolean isRoleExist(Context context, String key) {
        if (!SOCommonUtil.hasContext(context)) {
            return false;
        }
        return SP.getBoolean(context,"kwd_info", key, false);
    }

    public static void setRoleExist(Context context, String key) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        SP.putBoolean(context,"kwd_info", key, true);
    }

    /**
     * Returns the stored JSON array parsed into notices. The value comes from setNoticeEntityList,
     * which never stores an empty string.
     */
    public static List<NoticeEntity> getNoticeEntityList(Context context){
        if (!SOCommonUtil.hasContext(context)) {
            return null;
        }
        String noticeList = SP.getString(context,"kwd_info", "ft_notices", "");
        return JSON.parseArray(noticeList, NoticeEntity.class);
    }

    public static void setNoticeEntityList(Context context,String noticeEntityList){
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        if (TextUtils.isEmpty(noticeEntityList)){
            return;
        }
        SP.putString(context,"kwd_info", "ft_notices",noticeEntityList);
    }


    /**
     * Overwrites the whole file in the format that loadUserList expects: the current SDK_VERSION
     * in brackets after "log_msg:", then the encrypted JSON. A null list writes nothing, and
     * errors are only printed.
     */
    private static void persistUserList(Context context) {
        try {
            if (mUserEntityList != null) {
                String accountInfoPath = SOFileUtil.obtainFilePath(context, "sysgem", "qq_acc.info");
                SOFileUtil.writeFile(accountInfoPath,
                        "log_msg:[" + SYSAROInfo.SDK_VERSION + "]"
                                + SOFileUtil.encrypt(JSON.toJSONString(mUserEntityList)),
                        false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存用户信息，最新的放在最前面
    public static void saveUserEntityList(Context context, UserEntity userEntity) {
        if (userEntity == null)
            return;
        for (int i = 0; i < mUserEntityList.size(); i++) {
            if (mUserEntityList.get(i).getOpenId().equals(userEntity.getOpenId())) {
                mUserEntityList.remove(i);
                break;
            }
        }
        mUserEntityList.add(0, userEntity);
        persistUserList(context);
    }

    public static UserEntity getUserEntityByOpenId(Context context, String openId) {
        // An id that parses to 0 means no user. A non-numeric id makes Integer.valueOf throw
        // NumberFormatException, which this method does not catch. Matching itself compares the
        // raw strings.
        if(openId == null || openId.isEmpty() || Integer.valueOf(openId) == 0){
            return null;
        }
        for (int i = 0; i < mUserEntityList.size(); i++) {
            if (mUserEntityList.get(i).getOpenId().equals(openId)) {
                return mUserEntityList.get(i);
            }
        }
        return null;
    }

    private static String mAppid;

    private static String mAppsecret;

    private static String mWxAppid;

    /**
     * Prefers the last GPS fix and falls back to the network provider. The result is null when
     * neither has a fix. Without location permission, getLastKnownLocation throws
     * SecurityException.
     */
    public static Location getLocation(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    public static String getWxAppId(){
        return mWxAppid;
    }

    public static String getAppId() {
        return mAppid;
    }

    public static String getAppSecret() {
        return mAppsecret;
    }

    /**
     * Kept separate from the head of mUserEntityList, which getCommonParams uses instead.
     */
    private static UserEntity mUserEntity; // 放的是最近一次登录的用户实体信息

    private static UserEntity mLogoutUserEntity; // 放的是最近一次登出的用户实体信息

    public static UserEntity getUserEntity() {
        return mUserEntity;
    }

    /**
     * Returns the most recently saved account, because saveUserEntityList inserts at index 0, or
     * null when the list is null or empty.
     */
    public static UserEntity getZeroUserEntity() {
        if (mUserEntityList != null && mUserEntityList.size() > 0){
            return mUserEntityList.get(0);
        }
        return null;
    }

    public static void setUserEntity(UserEntity entity) {
        mUserEntity = entity;
    }

    public static void setLogoutUserEntity(UserEntity entity) {
        mLogoutUserEntity = entity;
    }

    public static UserEntity getLogoutUserEntity() {
        return mLogoutUserEntity;
    }


    // 最近被登录过的账户
    public static List<UserEntity> getUserEntityList() {
        return mUserEntityList;
    }

    /**
     * Replaces the list by reference and persists it immediately. A null list leaves the file
     * unchanged, but getUserEntityList then returns null.
     */
    public static void setUserEntityList(Context context, List<UserEntity> userEntityList) {
        mUserEntityList = userEntityList;
        persistUserList(context);
    }

    // 悬浮按钮集合
    private static List<BallMenuEntity> mMenuEntityList = new ArrayList<BallMenuEntity>();

    public static List<BallMenuEntity> getMenuEntityList() {

        return mMenuEntityList;
    }

    public static void setMenuEntityList(List<BallMenuEntity> menuEntityList) {
        mMenuEntityList = menuEntityList;
    }

    // 保存旧的openId
    private static String mOldOpenid;

    public static String getOldOpenid() {

        return mOldOpenid;
    }

    public static void setOldOpenid(String openid) {

        mOldOpenid = openid;
    }

    /**
     * Shorthand for a cancelable dialog with no automatic timeout.
     */
    public static void showProgress(final Context context) {
        showProgress(context,true,0);
    }

    public static void showProgress(final Context context, boolean cancelable, long cancelDelayMillis) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        // Closing any earlier dialog first keeps a single tracked dialog, because the field is
        // overwritten just below.
        cancelProgress();
        try {
            // A failure to create or show the dialog is swallowed, and the delayed cancel below is
            // still scheduled.
            mXiPuProgressDialog = new LoadingProgressDialogs(context);
            mXiPuProgressDialog.setCancelable(cancelable);
            mXiPuProgressDialog.show();
        } catch (Exception e) {
        }
        // When cancelDelayMillis > 0 the dialog is cancelled after that many milliseconds. The
        // Handler binds to the calling thread's Looper, so this must run on a Looper thread such
        // as the UI thread. The delayed cancel closes whatever dialog is current at that moment,
        // which may be a newer one.
        if (cancelDelayMillis > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelProgress();
                }
            }, cancelDelayMillis);
        }
    }

    /**
     * Cancels only the dialog currently in the field. The field is not cleared, so calling this
     * again is harmless.
     */
    public static void cancelProgress() {
        try {
            if (mXiPuProgressDialog != null) {
                mXiPuProgressDialog.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads only mChannel, which only setChannel assigns. Until setChannel runs in this process,
     * this returns true even if a channel is stored in preferences. "Test" and "DEMO" also match
     * because the comparison is lowercased.
     */
    public static boolean isDebug() {
        if (TextUtils.isEmpty(mChannel)) {
            return true;
        }
        if ("test".equals(mChannel.toLowerCase())) {
            return true;
        }
        if ("demo".equals(mChannel.toLowerCase())) {
            return true;
        }
        return false;
    }


    /**
     * Delegates to the middle layer returned by SYSARO.getInstance().getMiddleRelative().
     */
    public static void obtainConfig(final Activity activity) {
        SYSARO.getInstance().getMiddleRelative().obtainConfig(activity);
    }

    public static AppConfigEntity mAppConfigEntity;

    /**
     * Reads the persisted channel and does not refresh mChannel, so isDebug can disagree with this
     * value after a restart.
     */
    public static String getChannel(Context context) {
        if (!SOCommonUtil.hasContext(context)) {
            return "";
        }
        return SP.getString(context, "kwd_info", "ft_channel", "");
    }

    /**
     * An empty channel is ignored, so neither a stored channel nor mChannel can be cleared through
     * this method.
     */
    public static void setChannel(Context context,String channel) {
        if (!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(channel)) {
            return;
        }
        mChannel = channel;
        SP.putString(context,"kwd_info", "ft_channel",channel);
    }


    public static AppConfigEntity getAppConfigEntity(){

        return mAppConfigEntity;
    }

    public static void setAppConfigEntity(AppConfigEntity appConfigEntity){
        mAppConfigEntity = appConfigEntity;
    }

    /**
     * Constant platform tag that getCommonParams sends as "platform".
     */
    public static String getPlatform(){
        return "android";
    }

}
