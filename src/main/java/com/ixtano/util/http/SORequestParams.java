/*
 * Carries one request's target and JSON body, and produces the text that is sent. The URL comes
 * from the behaviour at construction and can be replaced through setUrl; the host name and the
 * parameters stay fixed. getParamsStr gives either the plain JSON or the encrypted envelope, and
 * draws a new IV on every call.
 */
package com.ixtano.util.http;

import android.util.Base64;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.ixtano.util.file.SOFileUtil;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.util.FTUtil;

/**
 * One request: the endpoint's URL and host name, and the JSON parameters.
 */
public class SORequestParams {

    private String mUrl;
    private final String mHostName;
    private final JsonObject mParams;

    public SORequestParams(URLConf.Behaviour behaviour, JsonObject params) {
        mUrl = behaviour.getUrl();
        mHostName = behaviour.getHostName();
        mParams = params;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getHostName() {
        return mHostName;
    }

    public JsonObject getmParams() {
        return mParams;
    }

    /**
     * The parameters as JSON text, or with encrypt the envelope {"iv", "body", "mac"}: a fresh
     * random IV, the AES body and the HMAC of iv + body (SOFileUtil). Null without parameters.
     */
    public String getParamsStr(boolean encrypt) {
        if (mParams == null) {
            return null;
        }
        if (!encrypt) {
            return mParams.toString();
        }
        try {
            byte[] ivBytes = SOFileUtil.randomIv();
            // The IV travels base64-encoded beside the body, because encryptAESIV does not put it
            // in its output.
            String iv = Base64.encodeToString(ivBytes, Base64.NO_WRAP);
            String body = SOFileUtil.encryptAESIV(mParams.toString(), ivBytes);
            // The MAC covers the base64 strings iv + body exactly as sent, so the receiver can
            // check them before decrypting.
            return Json.object().add("iv", iv).add("body", body)
                    .add("mac", SOFileUtil.sha256_HMAC(iv + body, FTUtil.getAppSecret())).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
