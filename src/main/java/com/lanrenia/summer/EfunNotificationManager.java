/*
 * Schedules local notifications through AlarmManager and, as the BroadcastReceiver for its own
 * action, posts them when the alarms fire. setNotification and setRepeatingNotification pack the
 * title, message and flag extras into a broadcast intent whose PendingIntent request code is the
 * notification id. onReceive unpacks them, appends the message to a static list and posts one
 * notification whose expanded view covers every stored message. The list is process-wide state
 * shared by the receiver and the cancel methods, and it empties only through the clear and cancel
 * calls or when the process ends. The scheduling and cancel methods read the game activity, so it
 * must exist when they are called.
 */
package com.lanrenia.summer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lanrenia.summer.platform.GameManager;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

public class EfunNotificationManager extends BroadcastReceiver {
    /**
     * Action of every intent scheduled here; onReceive branches on it, and cancelNotification
     * passes it with the id to cancel the alarm.
     */
    private static final String MY_ACTION = "com.lanrenia.summer.LOCALNOTIFICATION";

    /**
     * Messages received since the last clear, in arrival order; null until first read through
     * getNotificationMessages, so the clear methods check for null instead of creating it.
     */
    private static ArrayList<NotificationMessage> notificationMessages;

    public static ArrayList<NotificationMessage> getNotificationMessages() {
        if (notificationMessages == null) {
            notificationMessages = new ArrayList<>();
        }
        return notificationMessages;
    }

    public static void clearNotificationMessages() {
        if (notificationMessages != null) {
            notificationMessages.clear();
        }
    }

    public static void clearNotificationById(int id) {
        if (notificationMessages != null) {
            // After a removal i is stepped back so the element that shifted into slot i is checked
            // too: for ids [5, 5, 7] and id 5, both leading entries go and [7] remains.
            for (int i = 0; i < notificationMessages.size(); i++) {
                if (notificationMessages.get(i).id == id) {
                    notificationMessages.remove(i);
                    i--;
                }
            }
        }
    }

    public static void saveNotificationMessage(int id, String title, String content) {
        NotificationMessage notificationMessage = new NotificationMessage();
        notificationMessage.id = id;
        notificationMessage.title = title;
        notificationMessage.content = content;
        saveNotificationMessage(notificationMessage);
    }

    public static void saveNotificationMessage(NotificationMessage notificationMessage) {
        getNotificationMessages().add(notificationMessage);
    }

    /**
     * Reads a JSON object with keys id (default 1), title, category, delayMs, message, ticker,
     * vibrate and lights; vibrate and lights count as on only when exactly 1. Category "fixTime",
     * in any letter case, schedules a daily alarm, and any other value schedules a single alarm.
     */
    public static void setNotification(String params) {
        JsonObject jObject = Json.parse(params).asObject();
        if (jObject != null) {
            int id = jObject.getInt("id", 1);
            String title = jObject.getString("title", "");
            String category = jObject.getString("category", "");
            if (category.equalsIgnoreCase("fixTime")) {
                // here delayMs holds the hour of day for a daily repeating alarm
                int hour = (int) jObject.getLong("delayMs", 0);
                String message = jObject.getString("message", "");
                String ticker = jObject.getString("ticker", "");
                int vibrate = jObject.getInt("vibrate", 0);
                int lights = jObject.getInt("lights", 0);

                // getGameActivity() must return an activity here, since its class name and alarm
                // service are read directly.
                String activityName = GameActivity.getGameActivity().getClass().getName();

                final Activity myActivity = GameActivity.getGameActivity();
                AlarmManager am = (AlarmManager) myActivity.getSystemService(Activity.ALARM_SERVICE);
                Intent intent = new Intent(MY_ACTION);
                intent.putExtra("ticker", ticker);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("id", id);
                intent.putExtra("vibrate", vibrate == 1);
                intent.putExtra("lights", lights == 1);
                intent.putExtra("activity", activityName);

                // Sets today's date at that hour, minute 0, second 0. If that hour has already
                // passed today, the first alarm is at that hour tomorrow.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                // Example: at 21:30 with hour 20, the time set is 20:00 today, which has passed,
                // so the first alarm is tomorrow at 20:00; milliseconds keep their current value.
                // Hour 25 rolls over to 01:00 the next day, as Calendar is lenient by default.
                if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }

                // The interval is one day. The request code is the
                // id, so scheduling again with the same id and action replaces the earlier alarm
                // under that id.
                am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(myActivity.getApplicationContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                // Here delayMs is milliseconds from now: 0 fires at once, and 60000 about a minute
                // later.
                long delayMs = jObject.getLong("delayMs", 0);
                String message = jObject.getString("message", "");
                String ticker = jObject.getString("ticker", "");
                int vibrate = jObject.getInt("vibrate", 0);
                int lights = jObject.getInt("lights", 0);

                String activityName = GameActivity.getGameActivity().getClass().getName();

                final Activity myActivity = GameActivity.getGameActivity();
                AlarmManager am = (AlarmManager) myActivity.getSystemService(Activity.ALARM_SERVICE);
                // Neither branch adds a sound extra, so onReceive reads sound as false for these
                // alarms.
                Intent intent = new Intent(MY_ACTION);
                intent.putExtra("ticker", ticker);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("id", id);
                intent.putExtra("vibrate", vibrate == 1);
                intent.putExtra("lights", lights == 1);
                intent.putExtra("activity", activityName);
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs, PendingIntent.getBroadcast(myActivity.getApplicationContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }

    /**
     * Repeating form of the one-shot branch: the first broadcast comes delay ms from now, then one
     * every rep ms, and the same id replaces an earlier alarm. It also carries sound, color and
     * icon extras.
     */
    public static void setRepeatingNotification(int id, long delay, String title, String message, String ticker,
                                                long rep, int sound, int vibrate, int lights, String largeIconResource, String smallIconResource, int bgColor, String activityName) {

        final Activity myActivity = GameActivity.getGameActivity();
        AlarmManager am = (AlarmManager) myActivity.getApplicationContext().getSystemService(Activity.ALARM_SERVICE);
        Intent intent = new Intent(MY_ACTION);
        intent.putExtra("ticker", ticker);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("id", id);
        intent.putExtra("color", bgColor);
        intent.putExtra("sound", sound == 1);
        intent.putExtra("vibrate", vibrate == 1);
        intent.putExtra("lights", lights == 1);
        intent.putExtra("l_icon", largeIconResource);
        intent.putExtra("s_icon", smallIconResource);
        intent.putExtra("activity", myActivity.getClass().getName());

        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, rep, PendingIntent.getBroadcast(myActivity.getApplicationContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // LocalNotificationManager's alarms share this action and carry their NotifyObject.
        if (intent.hasExtra("KEY_NOTIFY")) {
            // A malformed payload or a failure in the handler is printed and dropped; the return
            // below keeps such intents out of the message list either way.
            try {
                LocalNotificationManager.notifyByAlarmByReceiver(context, NotifyObject.from(intent.getStringExtra("KEY_NOTIFY")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (intent.getAction() == MY_ACTION) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            String ticker = intent.getStringExtra("ticker");
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            String activity = intent.getStringExtra("activity");

            Boolean sound = intent.getBooleanExtra("sound", false);
            Boolean vibrate = intent.getBooleanExtra("vibrate", false);
            Boolean lights = intent.getBooleanExtra("lights", false);

            // Defaults to 0 when missing; the id only tags the stored message, since the
            // notification itself is always posted as 100.
            int id = intent.getIntExtra("id", 0);

            // Saved before the style is chosen, so the size checks below already count this
            // message.
            saveNotificationMessage(id, title, message);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "efun_notify_channel");
            builder.setContentTitle(title);
            builder.setContentText(message);

            Resources res = context.getResources();
            // getIdentifier returns 0 when no such mipmap exists in the package.
            int resId = res.getIdentifier("efun_pushnotification", "mipmap", context.getPackageName());
            builder.setSmallIcon(resId);

            if (getNotificationMessages().size() == 1) { //the first message
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(message);
                    bigTextStyle.setBigContentTitle(title);
                    builder.setStyle(bigTextStyle);
                }
            } else if (getNotificationMessages().size() > 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                    // Example: after alarms with contents A, B and C, the expanded view is titled
                    // "3 new messages:" with lines A, B and C, oldest first; lines show content,
                    // not title.
                    inboxStyle.setBigContentTitle(getNotificationMessages().size() + " new messages:");
                    for (int i = 0; i < getNotificationMessages().size(); i++) {
                        inboxStyle.addLine(getNotificationMessages().get(i).content);
                    }
                    builder.setStyle(inboxStyle);
                }
            }

            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            // The badge number is the stored count, which keeps growing until a clear or cancel
            // call.
            builder.setNumber(getNotificationMessages().size());

            Class classActivity = null;
            // Prefers the activity name carried by the intent and falls back to GameManager's
            // activity; any exception here, such as an unknown class name, is printed and leaves
            // classActivity null.
            try {
                if (activity == null) {
                    activity = GameManager.getActivity().getClass().getName();
                }
                if (activity != null) {
                    classActivity = java.lang.Class.forName(activity);
                }

            } catch (Exception ex) {

                ex.printStackTrace();
            }

            // Without a resolved class nothing is posted, though the message was already saved
            // above.
            if (classActivity != null) {
                Intent notificationIntent = new Intent(context, classActivity);

                // Request code 0 and flags 0 each time, so notifications for the same activity
                // share one PendingIntent.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                builder.setContentIntent(contentIntent);

                // Channels exist only from API 26; this id matches the one the builder was
                // constructed with, and re-creating an existing channel keeps the user's settings
                // for it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelId = "efun_notify_channel";
                    String channelName = "new message";

                    NotificationChannel mChannel = new NotificationChannel(
                            channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

                    mChannel.enableLights(true);
                    mChannel.enableVibration(false);

                    notificationManager.createNotificationChannel(mChannel);

                    builder.setChannelId(channelId);
                }


                if (ticker != null && ticker.length() > 0) {
                    builder.setTicker(ticker);
                }

                // On API 26 and later the channel, not these builder settings, governs sound,
                // vibration and lights.
                if (sound) {

                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    builder.setSound(alarmSound);
                }
                if (vibrate) {
                    // Waits 1000 ms, then vibrates for 1000 ms.
                    builder.setVibrate(new long[]{1000, 1000});
                }

                if (lights) {
                    // Green light, on for 3000 ms and off for 3000 ms.
                    builder.setLights(Color.GREEN, 3000, 3000);
                }

                Notification notification = builder.build();
                // Fixed id 100: each post replaces the previous notification instead of adding
                // one, which is why the inbox style lists every stored message.
                notificationManager.notify(100, notification);
            }
        }
    }

    /**
     * Drops the id's messages, cancels its alarm (request code id) and removes the shown notification.
     */
    public static void cancelNotification(int id) {
        // Drops the stored messages first, so a later receipt starts the count without them.
        clearNotificationById(id);
        Context context = GameActivity.getGameActivity().getApplicationContext();
        AlarmManagerProxy.cancelAlarmTimer(context, MY_ACTION, id);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(100);
    }

    /**
     * Clears every stored message and every notification this app shows; scheduled alarms stay in
     * place, as only cancelNotification cancels an alarm, one id at a time.
     */
    public static void cancelAll() {
        clearNotificationMessages();

        NotificationManager notificationManager = (NotificationManager)
                GameActivity.instance.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
