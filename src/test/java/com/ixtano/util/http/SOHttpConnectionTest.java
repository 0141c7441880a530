/*
 * Runs SOHttpConnection.post against a local HttpServer that answers with a fixed status and body,
 * then checks which callbacks fired and on what thread. The post helper idles the main looper
 * while it waits, so callbacks posted there can run, and onFinished ends the wait.
 */
package com.ixtano.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.eclipsesource.json.Json;
import com.ixtano.util.common.SOCommonUtil;
import com.sun.net.httpserver.HttpServer;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.util.FTUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SOHttpConnectionTest {

    /** What the callbacks got: the reply, whether a code error came on the main thread, and whether onFinished ran. */
    static class Result implements SOCallBack.SOCommonCallBack<String> {
        String reply;
        /**
         * A Boolean rather than a boolean, so null means onCodeError never ran.
         */
        Boolean codeErrorOnMain;
        boolean finished;

        public void onSuccess(String result) { reply = result; }
        public void onHttpError(Throwable ex, boolean isOnCallback) { }
        public void onCodeError(SOCallBack.CodeErrorException ex) { codeErrorOnMain = Looper.getMainLooper().isCurrentThread(); }
        public void onFinished() { finished = true; }
    }

    /** Posts an APP_CONFIG request to a server that answers every request with status and reply. */
    private static Result post(Activity activity, int status, String reply) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 reply, not its character count.
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        try {
            SORequestParams params = new SORequestParams(URLConf.CommonURL.APP_CONFIG, Json.object().add("app_id", "x"));
            // Replaces the APP_CONFIG address with the local server; its "/" context also answers
            // the /app_config path.
            params.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/app_config");
            Result result = new Result();
            SOHttpConnection.post(activity, params, result);
            // Polls at most 200 × 25 ms, about 5 s, idling the main looper each round; the assert
            // after it fails the test if onFinished never ran.
            for (int i = 0; i < 200 && !result.finished; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(result.finished);
            return result;
        } finally {
            // Stops the server even when the wait or the assert fails, so each call starts a fresh
            // server.
            server.stop(0);
        }
    }

    @Test
    public void aReplyWithAWrongMacIsRefusedAndAnErrorStatusIsReportedOnTheMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FTUtil.loadConfig(activity);
        // A 200 reply whose mac does not match is refused: onSuccess never sets a reply, and the
        // illegal-data toast is shown.
        Result result = post(activity, 200, "{\"iv\":\"AAAAAAAAAAAAAAAAAAAAAA==\",\"body\":\"AAAA\",\"mac\":\"00\"}");
        assertNull(result.reply);
        assertEquals(SOCommonUtil.S(activity, "ft_tip_data_illegal"), ShadowToast.getTextOfLatestToast());

        // A 500 status reaches onCodeError, and on the main thread.
        assertEquals(Boolean.TRUE, post(activity, 500, "{}").codeErrorOnMain);
    }
}
