/*
 * Sends HTTP GET or POST requests on a new background thread and reports the result to a
 * SOCommonCallBack on the Activity's UI thread. For each host it tries the resolved addresses in
 * turn and then the host name itself. Addresses come from preLoadDomains, which queries up to
 * three resolvers, and are cached per host once at least one is found. Each attempt swaps the host
 * in the URL for an address but keeps the original host in the Host header and the HTTPS hostname
 * check. On HTTP 200 the reply is optionally verified and decrypted before onSuccess. Errors are
 * reported only for the last address, and onFinished follows either success or the last attempt.
 */
package com.ixtano.util.http;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.sysaro.msdk.util.FTUtil;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodEnterprise;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.file.SOFileUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 用于http连接。
 */
public class SOHttpConnection {

    /**
     * Compared against the method argument with endsWith. For "GET" and "POST" this is an exact
     * match.
     */
    private static String REQUEST_METHOD_POST = "POST";
    private static String REQUEST_METHOD_GET = "GET";

    /**
     * Keyed by host name. Each value holds the resolved addresses followed by the host name
     * itself. A host that resolves to nothing is not stored, so it is looked up again on the next
     * request.
     */
    private static Map<String, ArrayList<String>> mHostMapList = new HashMap<String, ArrayList<String>>();

    /**
     * Returns a list that may be empty but is never null. Failures are printed and do not stop the
     * other resolvers or the return.
     */
    public static ArrayList<String> preLoadDomains(String host) {
        ArrayList<String> ipList = new ArrayList<String>();
        try {
            ArrayList<String> hostList = new ArrayList<String>();
            hostList.add(host);

            DnsManager dnsManager = null;
            ArrayList<IResolver> resolvers = new ArrayList<IResolver>();

            // 腾讯DNS服务器配置
            resolvers.add(new DnspodEnterprise("YOUR_DNSPOD_ID", "YOUR_DNSPOD_KEY", System.getProperty("ft.dns.dnspod", "119.29.29.98")));

            // 114DNS服务器配置
            try {
                // The server address is read from a system property that has a fixed default. If
                // the address cannot be parsed, this resolver is left out.
                resolvers.add(new Resolver(InetAddress.getByName(System.getProperty("ft.dns.resolver", "114.114.115.115"))));
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }

            // 获取local dns，并配置之
            resolvers.add(AndroidDnsServer.defaultResolver());

            IResolver[] rs = resolvers.toArray(new IResolver[0]);
            dnsManager = new DnsManager(NetworkInfo.normal, rs);

            for (int i = 0; i < hostList.size(); i++) {
                String key = hostList.get(i);
                try {
                    // Addresses are appended in the order returned. An IOException leaves the list
                    // as it was.
                    String[] ips = dnsManager.query(new Domain(key, true));
                    if (ips != null && ips.length > 0) {
                        for (int j = 0; j < ips.length; j++) {
                            ipList.add(ips[j]);
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipList;
    }

    /**
     * Only the first optional timeout is used, and none means 8000 ms. GET replies are never
     * decrypted.
     */
    public static void get(final Activity context, final SORequestParams params, final SOCallBack.SOCommonCallBack<String> commonCallBack, int... tOut) {
        int timeOut = (tOut.length == 0) ? 8000 : tOut[0];
        sendConn(context, params, commonCallBack, timeOut, REQUEST_METHOD_GET, false);
    }

    public static void post(final Activity context, final SORequestParams params, final SOCallBack.SOCommonCallBack<String> commonCallBack, boolean isDecrypt, int... tOut) {
        int timeOut = (tOut.length == 0) ? 8000 : tOut[0];
        sendConn(context, params, commonCallBack, timeOut, REQUEST_METHOD_POST, isDecrypt);
    }

    /**
     * Without an explicit flag, POST replies are verified and decrypted.
     */
    public static void post(final Activity context, final SORequestParams params, final SOCallBack.SOCommonCallBack<String> commonCallBack, int... tOut) {
        int timeOut = (tOut.length == 0) ? 8000 : tOut[0];
        sendConn(context, params, commonCallBack, timeOut, REQUEST_METHOD_POST, true);
    }

    private static void sendConn(final Activity context, final SORequestParams params, final SOCallBack.SOCommonCallBack<String> commonCallBack, final int timeOut, final String requestMethod, final boolean isDecrypt) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                String url = params.getUrl();

                ArrayList<String> ipList;
                // For example, a host that resolves to A and B gives [A, B, host], which is
                // cached. A host that resolves to nothing gives [host], which is not cached, so
                // the list always has at least one entry.
                if (!mHostMapList.containsKey(params.getHostName())) {
                    ipList = preLoadDomains(params.getHostName());
                    ipList.add(params.getHostName());
                    if (ipList.size() > 1) {
                        mHostMapList.put(params.getHostName(), ipList);
                    }
                } else {
                    ipList = mHostMapList.get(params.getHostName());
                }

                int ipListCount = ipList.size();
                for (int i = 0; i < ipListCount; i++) {
                    try {
                        HttpURLConnection conn = null;
                        // Each attempt starts from the URL captured before the loop and replaces
                        // every occurrence of the host with the address. setUrl leaves params
                        // holding the last address tried.
                        String ipUrl = url.replace(params.getHostName(), ipList.get(i));
                        params.setUrl(ipUrl);
                        try {
                            conn = initHttpConnection(params, timeOut, requestMethod, isDecrypt);

                            SendData(conn, params, timeOut, requestMethod, isDecrypt);

                            int responseCode = conn.getResponseCode();

                            // Only 200 counts as a reply. If the reply fails the MAC check or
                            // decryption, the next address is tried. On the last address such a
                            // failure reports only onFinished.
                            if (HttpURLConnection.HTTP_OK == responseCode) {
                                StringBuffer sb = obtainDatas(conn);
                                isSuccess = DecryptHttpIsSuccess(context, sb, params, commonCallBack, isDecrypt);
                            } else {
                                if (conn != null) {
                                    conn.disconnect();
                                }
                                // A non-200 status reaches onCodeError only on the last address.
                                // Earlier ones fall through to the next address.
                                if (i == ipListCount - 1) {
                                    codeError(context, commonCallBack, responseCode);
                                }
                            }

                            // 未成功且还有其他地址时，尝试下一个地址
                            if (isSuccess || i == ipListCount - 1) {

                            } else {
                                continue;
                            }

                        } catch (Exception e) {
                            // Any exception, including a malformed encrypted reply, reaches
                            // onHttpError only on the last address.
                            if (conn != null) {
                                conn.disconnect();
                                Log.d("disconnect Error = ", e.toString());
                            }
                            if (i == ipListCount - 1) {
                                httpError(context, commonCallBack, e);
                            }
                        }
                    } finally {
                        // 成功或已是最后一个地址时，回调结束
                        if (isSuccess || i == ipListCount - 1) {
                            finished(context, commonCallBack);
                        }
                    }

                    if (isSuccess) {
                        return;
                    }
                }
            }
        };

        new Thread(runnable).start();
    }

    /**
     * The encrypted reply is a JSON object with iv, body and mac. The MAC is computed with
     * sha256_HMAC over iv followed by body and keyed with the app secret. A mismatch shows a toast
     * and returns false.
     */
    private static boolean DecryptHttpIsSuccess(final Activity context, StringBuffer sb, final SORequestParams params, final SOCallBack.SOCommonCallBack<String> commonCallBack, boolean isDecrypt) throws UnsupportedEncodingException {
        if (isDecrypt) {
            JSONObject object = JSONObject.parseObject(sb.toString());
            String iv = object.getString("iv");
            String body = object.getString("body");
            String rMac = object.getString("mac");
            String lMac = SOFileUtil.sha256_HMAC(iv + body, FTUtil.getAppSecret());
            if (!lMac.equals(rMac)) {
                SOToastUtil.toastShow(context, SOCommonUtil.S(context, "ft_tip_data_illegal"));
                return false;
            }
            // The iv is Base64 without line wrapping. A null plaintext counts as failure without a
            // toast.
            String plain = SOFileUtil.decryptAESIV(body, Base64.decode(iv, Base64.NO_WRAP));
            if (plain == null) {
                return false;
            }
            // Replaces only the local reference, so onSuccess receives the decrypted text.
            sb = new StringBuffer(plain);
        }

        success(context, commonCallBack, sb);

        return true;
    }

    /**
     * GET carries its params in the query string, and POST uses the URL unchanged. Any other
     * method leaves the path empty, and new URL then throws MalformedURLException.
     */
    private static HttpURLConnection initHttpConnection(final SORequestParams params, int timeOut, String requestMethod, boolean requestEncrypt) throws MalformedURLException, IOException {
        String urlPath = "";

        if (REQUEST_METHOD_GET.endsWith(requestMethod)) {
            urlPath = getUrlWithParams(params, requestEncrypt);
        } else if (REQUEST_METHOD_POST.endsWith(requestMethod)) {
            urlPath = params.getUrl();
        }
        return (HttpURLConnection) new URL(urlPath).openConnection();
    }

    private static void SendData(HttpURLConnection conn, final SORequestParams params, int timeOut, String requestMethod, boolean isDecrypt) throws IOException {
        // The URL now contains an address, so the Host header restores the original host. The
        // HTTPS check tests the certificate against that host name with the default verifier, not
        // against the address in the URL.
        if (params.getUrl().contains("https")) {
            // 添加请求头
            conn.addRequestProperty("Host", params.getHostName());
            ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                    return hv.verify(params.getHostName(), session);
                }
            });

        } else if (params.getUrl().contains("http")) {
            // 添加请求头
            conn.addRequestProperty("Host", params.getHostName());
        } else {
            conn = null;
        }

        if (REQUEST_METHOD_POST.endsWith(requestMethod)) {
            conn.setDoInput(true);
            conn.setDoOutput(true);
        }
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestMethod(requestMethod);
        conn.setUseCaches(false);

        // A timeout of zero or below becomes 8000 ms, which applies to both connecting and
        // reading.
        int timeoutMs = obtainTimeOut(timeOut);
        conn.setConnectTimeout(timeoutMs);// 设置连接超时时间
        conn.setReadTimeout(timeoutMs);// 设置读取超时时间

        // The body is written last because getOutputStream opens the connection, and request
        // properties cannot be changed after that.
        if (REQUEST_METHOD_POST.endsWith(requestMethod)) {
            sendPostDatas(conn, params, isDecrypt);
        }
    }

    private static String getUrlWithParams(SORequestParams params, boolean reqEncrypt) {
        return params.getUrl() + "?" + params.getParamsStr(reqEncrypt);
    }

    private static void sendPostDatas(HttpURLConnection conn, SORequestParams params, boolean reqEncrypt) throws IOException {
        // Null params mean no body is written. The params string is built a second time for the
        // write.
        if (params.getParamsStr(reqEncrypt) == null) return;
        OutputStream os = conn.getOutputStream();
        os.write(params.getParamsStr(reqEncrypt).getBytes());
        os.flush();
        os.close();
    }

    /**
     * Reads the reply as UTF-8 and joins the lines without separators, then closes the stream and
     * disconnects.
     */
    private static StringBuffer obtainDatas(HttpURLConnection conn) throws IOException, UnsupportedEncodingException {
        InputStream in = conn.getInputStream();
        BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuffer sb = new StringBuffer();
        String str = "";
        while ((str = br.readLine()) != null) {
            sb.append(str);
        }
        in.close();
        conn.disconnect();

        return sb;
    }

    /**
     * This helper and the three below post to the UI thread in call order, so callbacks never run
     * on the worker thread.
     */
    private static void success(final Activity context, final SOCallBack.SOCommonCallBack<String> commonCallBack, final StringBuffer body) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commonCallBack.onSuccess(body.toString());
            }
        });

    }

    private static void codeError(final Activity context, final SOCallBack.SOCommonCallBack<String> commonCallBack, final int status) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message includes the status code, for example 500.
                commonCallBack.onCodeError(new SOCallBack.CodeErrorException("Http CodeError,ResponseCode is :" + status));
            }
        });
    }

    private static void httpError(final Activity context, final SOCallBack.SOCommonCallBack<String> commonCallBack, final Exception t) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The second argument is always false from here.
                commonCallBack.onHttpError(t, false);
            }
        });


    }

    private static void finished(final Activity context, final SOCallBack.SOCommonCallBack<String> commonCallBack) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commonCallBack.onFinished();
            }
        });

    }

    /**
     * 错误定义，用于从异常中分理出那个类型的异常
     */
    public enum HTTP_ERROR_STATUS {

        //请求超时
        HTTP_TIME_OUT("java.net.SocketTimeoutException"),
        // 证书校验失败
        HTTP_VALIDATION_FAILED("javax.net.ssl.SSLHandshakeException");

        /**
         * Holds the fully qualified exception class name that identifies this status.
         */
        String name;

        HTTP_ERROR_STATUS(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Overloads Object.equals rather than overriding it, so comparing two constants still uses
         * identity. The class name must match exactly.
         */
        public <T extends Throwable> boolean equals(Class<T> throwClass) {
            return throwClass.getName().equals(this.getName());

        }

        /**
         * For example, SocketTimeoutException.class gives HTTP_TIME_OUT, and IOException.class
         * gives null.
         */
        public static <T extends Throwable> HTTP_ERROR_STATUS getHttpStatus(Class<T> throwClass) {
            HTTP_ERROR_STATUS[] stats = HTTP_ERROR_STATUS.values();
            for (HTTP_ERROR_STATUS stat : stats) {
                if (stat.equals(throwClass)) {
                    return stat;
                }
            }
            return null;
        }
    }

    private static int obtainTimeOut(final int tOut) {
        if (tOut <= 0) {
            return 8000;
        }

        return tOut;
    }


}
