/*
 * Traces the route to a host by running the system ping once per hop with a TTL that grows from 1.
 * Each hop is one ExecutePingAsyncTask that pings in the background, parses the replying address
 * and time, resolves a hostname and logs the hop through TracerootSDK. Its onPostExecute then
 * starts the next hop. Once the target answers, one last probe runs at the maximum TTL. Every
 * probe restarts a single 30-second timer whose expiry sends "success" to Lua. ttl, finishedTasks,
 * elapsedTime, ipToPing and latestTrace are shared by all tasks of a run.
 */
package com.lanrenia.summer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;

/**
 * Simple traceroute for Android based on native ping. User's responsibility
 * is to call {@link #executeTraceroute(String, int)} and to interpret results.
 */
public class TracerouteWithPing {

    /**
     * Markers found in ping output: From/from starts a hop reply, exceed marks an expired TTL, and
     * 100% is the packet-loss figure of a probe that got no reply.
     */
    private static final String PING = "PING";
    private static final String FROM_PING = "From";
    private static final String EXCEED_PING = "exceed";
    private static final String SMALL_FROM_PING = "from";
    private static final String TIME_PING = "time=";
    private static final String PARENTHESIS_OPEN_PING = "(";
    private static final String PARENTHESIS_CLOSE_PING = ")";
    private static final String UNREACHABLE_PING = "100%";

    private static final int TIMEOUT = 30000; // 30s

    private String ipToPing;// 目标ip
    private String urlToPing;// 目标ulr
    private int ttl;// 当前跳数
    private int finishedTasks;// 完成
    private float elapsedTime;// 已用时间
    private GameActivity context;// 上下文
    private TracerouteContainer latestTrace;
    private Handler handlerTimeout;
    /**
     * Static, so at most one timeout is pending even across instances; each new probe removes the
     * previous one.
     */
    private static Runnable runnableTimeout;

    public TracerouteWithPing(GameActivity context) {
        this.context = context;
    }
    /**
     * @param urlToPing URL to traceroute
     * @param ttlToPing max depth
     */
    public void executeTraceroute(String urlToPing, int ttlToPing) {
        // finishedTasks restarts with ttl because the timeout compares the two.
        this.ttl = 1;
        this.finishedTasks = 0;

        this.urlToPing = urlToPing;

        // Only the first hop starts here; each later hop is started from the previous task's
        // onPostExecute.
        new ExecutePingAsyncTask(ttlToPing).execute();
    }

    private String parseIpFromPing(String ping) {
        String ip = "";
        if (ping.contains(FROM_PING)) {
            String afterFrom = ping.substring(ping.indexOf(FROM_PING) + 5);

            if (afterFrom.contains(PARENTHESIS_OPEN_PING)) {
                ip = afterFrom.substring(afterFrom.indexOf(PARENTHESIS_OPEN_PING) + 1, afterFrom.indexOf(PARENTHESIS_CLOSE_PING));
            } else {
                // Cutting at the newline keeps a later colon or space in the output from ending
                // the address.
                afterFrom = afterFrom.substring(0, afterFrom.indexOf("\n"));
                if (afterFrom.contains(":")) {
                    ip = afterFrom.substring(0, afterFrom.indexOf(":"));
                } else {
                    ip = afterFrom.substring(0, afterFrom.indexOf(" "));
                }
            }
        } else {
            ip = ping.substring(ping.indexOf(PARENTHESIS_OPEN_PING) + 1, ping.indexOf(PARENTHESIS_CLOSE_PING));
        }
        return ip;
    }

    private String parseIpToPingFromPing(String ping) {
        if (ping.contains(PING)) {
            return ping.substring(ping.indexOf(PARENTHESIS_OPEN_PING) + 1, ping.indexOf(PARENTHESIS_CLOSE_PING));
        }
        return "";
    }

    /**
     * "ttl=57 time=12.3 ms" gives "12.3"; without time= the result is empty.
     */
    private String parseTimeFromPing(String ping) {
        String time = "";
        if (ping.contains(TIME_PING)) {
            time = ping.substring(ping.indexOf(TIME_PING) + 5);
            time = time.substring(0, time.indexOf(" "));
        }

        return time;
    }

    private class ExecutePingAsyncTask extends AsyncTask<Void, Void, String> {

        private int maxTtl;
        /**
         * Set by the timeout runnable; once true, onPostExecute starts no further hop.
         */
        private boolean isCancelled;

        public ExecutePingAsyncTask(int maxTtl) {
            this.maxTtl = maxTtl;
        }

        @Override
        protected String doInBackground(Void... params) {
            if (hasConnectivity()) {
                try {
                    String ping = launchPing(urlToPing);
                    String ip = parseIpFromPing(ping);
                    TracerouteContainer latestTrace;
                    // A probe counts as failed when all packets were lost and no hop reported an
                    // exceeded TTL.
                    if (ping.contains(UNREACHABLE_PING) && !ping.contains(EXCEED_PING)) {
                        latestTrace = new TracerouteContainer("", ip, elapsedTime, false);
                    } else {
                        // At the maximum TTL the time printed by ping is used, so a reply without
                        // time= makes parseFloat throw into the catch; other hops use the time
                        // measured in launchPing, which stays 0 if no From/from line arrived.
                        if (ttl == maxTtl) {
                            latestTrace = new TracerouteContainer("", ip, Float.parseFloat(parseTimeFromPing(ping)), true);
                        } else {
                            latestTrace = new TracerouteContainer("", ip, elapsedTime, true);
                        }
                    }
                    // getHostName returns the address text itself when no reverse name exists.
                    InetAddress inetAddress = InetAddress.getByName(latestTrace.getIp());
                    String hostName = inetAddress.getHostName();
                    String canonicalHostName = inetAddress.getCanonicalHostName();
                    latestTrace.setHostname(hostName);
                    TracerouteWithPing.this.latestTrace = latestTrace;
                    Log.d(GameActivity.class.getName(), "hostname : " + hostName);
                    Log.d(GameActivity.class.getName(), "canonicalHostname : " + canonicalHostName);
                    Log.d(GameActivity.class.getName(), latestTrace.toString());

                    // 记录中间节点，以及最大TTL时的结果
                    if (!ip.equals(ipToPing) || ttl == maxTtl) {
                        // Hops other than the target, plus the final maximum-TTL run, are logged;
                        // a lower-TTL reply from the target is skipped because the maximum-TTL
                        // probe repeats it.
                        TracerootSDK.getInstance().writeToFile(TracerouteWithPing.this.latestTrace);
                    }
                    return ping;
                } catch (final Exception e) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onException(e);
                        }
                    });

                    // An empty result, like "no network", makes onPostExecute start no further
                    // hop.
                    return "";
                }
            }

            return "no network";
        }
        /**
         * @param requestUrl Url you want to ping
         * @return Result of native ping
         * @throws Exception If needed executable can't be executed or the output is empty
         */
        private String launchPing(String requestUrl) throws Exception {

            // -c 1 sends one probe and -t sets its TTL, so hop n is probed with TTL n.
            String command = String.format("ping -c 1 -t %d ", ttl);

            Log.d(GameActivity.class.getName(), "Will launch : " + command + requestUrl);
            long startTime = System.nanoTime();
            elapsedTime = 0;
            new TimeOutAsyncTask(this, ttl).execute();
            Process ping = Runtime.getRuntime().exec(command + requestUrl);
            BufferedReader in = new BufferedReader(new InputStreamReader(ping.getInputStream()));
            String receiveLine = "";
            // readLine blocks until ping prints or exits; elapsedTime ends at the last line
            // containing From or from.
            String value = in.readLine();
            while (value != null) {
                receiveLine += value + "\n";
                if (value.contains(FROM_PING) || value.contains(SMALL_FROM_PING) ) {
                    long endTime = System.nanoTime();
                    elapsedTime = (endTime - startTime) / 1000000f;
                }
                value = in.readLine();
            }
            ping.destroy();
            if (receiveLine.equals("")) {
                throw new IllegalArgumentException();
            }
            // The first probe records the target address, which later hops compare against.
            if (ttl == 1) {
                ipToPing = parseIpToPingFromPing(receiveLine);
            }

            return receiveLine;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isCancelled) {
                try {
                    if (!"".equals(result) && !"no network".equals(result)) {
                        Log.d(GameActivity.class.getName(), result);
                        // Once the target answers, one extra probe runs at the maximum TTL; that
                        // run is what gets logged as the final result. A hop without a reply
                        // carries the target's address from the PING line, so it does not count.
                        if (latestTrace != null && latestTrace.isSuccessful() && latestTrace.getIp().equals(ipToPing)) {
                            if (ttl < maxTtl) {
                                ttl = maxTtl;// 到达目标后再以最大TTL执行一次
                                new ExecutePingAsyncTask(maxTtl).execute();
                            }
                        } else if (ttl < maxTtl) {
                            ttl++;
                            new ExecutePingAsyncTask(maxTtl).execute();
                        }
                    }
                    finishedTasks++;
                } catch (final Exception e) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onException(e);
                        }
                    });
                }
            }

            super.onPostExecute(result);
        }

        private void onException(Exception e) {
            Log.e(GameActivity.class.getName(), e.toString());
            finishedTasks++;
        }

        public void setCancelled(boolean isCancelled) {
            this.isCancelled = isCancelled;
        }
    }

    public boolean hasConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    private class TimeOutAsyncTask extends AsyncTask<Void, Void, Void> {
        private ExecutePingAsyncTask task;
        private int ttlTask;

        public TimeOutAsyncTask(ExecutePingAsyncTask task, int ttlTask) {
            this.task = task;
            this.ttlTask = ttlTask;
        }


        /**
         * Nothing runs in the background; the task exists so that onPostExecute, on the UI thread,
         * creates the Handler and posts the timer there.
         */
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            if (handlerTimeout == null) {
                handlerTimeout = new Handler();
            }
            if (runnableTimeout != null) {
                handlerTimeout.removeCallbacks(runnableTimeout);
            }

            runnableTimeout = new Runnable() {
                @Override
                public void run() {
                    if (task != null) {
                        Log.e(GameActivity.class.getName(), ttlTask + " task.isFinished()" + finishedTasks + " " + (ttlTask == finishedTasks));
                        // The task is cancelled only when the finished count equals this probe's
                        // TTL, e.g. the TTL-3 timer cancels after three finished tasks; Lua is
                        // notified either way.
                        if (ttlTask == finishedTasks) {
                            task.setCancelled(true);
                            task.cancel(true);
                        }


                        TracerootSDK.CallbackLua("success");
                    }
                }
            };
            handlerTimeout.postDelayed(runnableTimeout, TIMEOUT);
            super.onPostExecute(result);
        }
    }
}
