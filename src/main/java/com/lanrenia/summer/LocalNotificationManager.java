/*
 * Schedules local notifications through AlarmManagerProxy and posts them later. setNotification
 * and setRepeatingNotification turn caller parameters into NotifyObject values. notifyByAlarm
 * serializes each one into the extras of a broadcast alarm with the action
 * com.lanrenia.summer.LOCALNOTIFICATION. notifyByAlarmByReceiver builds and posts the notification
 * when given the object back. Alarm request codes come from a counter kept in SharedPreferences,
 * which the cancel methods read to cancel every code from 1 up to it. A static in-memory list of
 * NotificationMessage entries has its own add, read and clear methods.
 */
package com.lanrenia.summer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lanrenia.summer.platform.GameManager;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * LocalNotificationManager
 * android 本地推送实现
 */
public class LocalNotificationManager {
	// 消息列表
	private static ArrayList<NotificationMessage> notificationMessages;
	
	/**
	 * Wraps the three values in a NotificationMessage and appends it; entries with the same id are
	 * kept side by side.
	 */
	public static void saveNotificationMessage(int id, String title, String msg) {
		NotificationMessage message = new NotificationMessage();
		message.id = id;
		message.title = title;
		message.content = msg;
		saveNotificationMessage(message);
	}
		
	public static void saveNotificationMessage(NotificationMessage msg) {
		getNotificationMessages().add(msg);
	}
	
	/**
	 * The list is created on first use, so this never returns null.
	 */
	public static ArrayList<NotificationMessage> getNotificationMessages() {
		if (notificationMessages == null) {
			notificationMessages = new ArrayList<NotificationMessage>();
		}
		return notificationMessages;
	}
	
	public static void clearNotificationMessages() {
		if (notificationMessages != null) {
			notificationMessages.clear();
		}
	}
	
	/**
	 * After a removal i steps back one, so the element that slid into slot i is checked as well.
	 * With ids [3, 3, 5] and id 3, both 3s go and 5 stays.
	 */
	public static void clearNotificationById(int id){
		if (notificationMessages != null) {
			for( int i = 0;i < notificationMessages.size();i ++ )
			{
				if(notificationMessages.get(i).id == id){
					notificationMessages.remove(i);
					i--;
				}
			}
		}
	}
	 
	/**
	 * Expects a JSON object string with id, title, category, delayMs and message; how delayMs is
	 * read depends on category.
	 */
	public static void setNotification(String params) {
		JsonObject param = Json.parse(params).asObject();
		if (param == null) return;
		int msgId = param.getInt("id", 1);
		String title = param.getString("title", "");
		String category = param.getString("category", "");
		if (category.equalsIgnoreCase("fixTime")) {
			// 定点推送, 该模式的param是小时,例如21表示晚上9点
			int hour = (int)param.getLong("delayMs", 0);
			String msg = param.getString("message", "");
			String ticker = param.getString("ticker", ""); 
			int vibrate = param.getInt("vibrate", 0);
			int lights = param.getInt("lights", 0);
			// GameActivity.getGameActivity() must already return the running activity here, since
			// its class and context are dereferenced directly.
			String activityName = GameActivity.getGameActivity().getClass().getName();
			Activity activity = GameActivity.getGameActivity();
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Minutes and seconds are zeroed. A moment equal to or before now moves a day ahead,
			// so at 22:30 with hour 21 the alarm is set for 21:00 tomorrow.
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			// 今天该时刻已过，则从明天开始
			if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			
			Map<Integer, NotifyObject> objMap = new HashMap<Integer, NotifyObject>();
			for (int i = 0; i < 10; ++i) {
				NotifyObject obj= new NotifyObject();
				obj.type = msgId;
				obj.title = title;
				obj.subText = msg;
				obj.content = msg;
				obj.firstTime = calendar.getTimeInMillis(); // 第一次触发时间
				obj.activityClass = activity.getClass();
				obj.icon = R.drawable.efun_pushnotification;
				objMap.put(obj.type, obj);			
			}
			notifyByAlarm(activity.getApplicationContext(), objMap);
		} else {
			// 常规推送
			long delay = param.getLong("delayMs", 0);
			String msg = param.getString("message", "");
			Activity activity = GameActivity.getGameActivity();
			Map<Integer, NotifyObject> objMap = new HashMap<Integer, NotifyObject>();
			NotifyObject obj= new NotifyObject();		
			obj.type = msgId;
			obj.title = title;
			obj.subText = msg;
			obj.content = msg;
			obj.firstTime = System.currentTimeMillis() + delay;
			obj.activityClass = activity.getClass();
			obj.icon = R.drawable.efun_pushnotification;
			// Keyed by the id, so this branch schedules exactly one alarm.
			objMap.put(obj.type, obj);
			notifyByAlarm(activity.getApplicationContext(), objMap);
		}
	}
	
	/**
	 * Builds one NotifyObject from msgId, title and message. It schedules that object at now plus
	 * delay through notifyByAlarm, the same way as the ordinary branch of setNotification.
	 */
	public static void setRepeatingNotification(int msgId, long delay, String title,
			String message, String ticker, long repeatTime, int soundEnabled,
			int vibrateEnabled, int ledEnabled, String largeIconResource,
			String smallIconResource, int color, String activityName) {
		
		Activity activity = GameActivity.getGameActivity();
		Map<Integer, NotifyObject> objMap = new HashMap<Integer, NotifyObject>();
		NotifyObject obj= new NotifyObject();		
		obj.type = msgId;
		obj.title = title;
		obj.subText = message;
		obj.content = message;
		obj.firstTime = System.currentTimeMillis() + delay;
		obj.activityClass = activity.getClass();
		obj.icon = R.drawable.efun_pushnotification;
		objMap.put(obj.type, obj);
		notifyByAlarm(activity.getApplicationContext(), objMap);
    }
	
	/**
	 * Each alarm takes the next request code after the saved maximum, so new alarms never share a
	 * code with earlier ones of this action. With a saved 4 and two alarms, codes 5 and 6 are used
	 * and 6 is saved.
	 */
	public static void notifyByAlarm(Context context, Map<Integer, NotifyObject> objMap) {
		try {
		// 闹钟ID接着上次保存的最大ID，不覆盖之前的闹钟
		SharedPreferences sharedPreferences = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
		int maxID = sharedPreferences.getInt("KEY_MAX_ALARM_ID", 0);
		Iterator<Integer> iter = objMap.keySet().iterator();

		while (iter.hasNext())
		{
			Integer k = iter.next();

			if (!objMap.containsKey(k)) {
				break;
			}

			NotifyObject obj = objMap.get(k);
			if (obj == null)
			{
				break;
			}
			
			// A non-empty times list schedules one alarm per positive time and ignores firstTime.
			// Otherwise firstTime alone is scheduled if it is positive.
			if (obj.times.size() > 0) {
				for (Long time : obj.times) {
					if (time <= 0)
					{
						continue;
					}
				
					Map<String, Serializable> map = new HashMap<String, Serializable>(); 	
					map.put("KEY_NOTIFY_ID", obj.type);
					// The whole object is serialized to a string with NotifyObject.to so it
					// travels as a plain Serializable extra next to its id.
					map.put("KEY_NOTIFY", NotifyObject.to(obj));					
					maxID ++;
					AlarmManagerProxy.setAlarmTimer(context, maxID, time, "com.lanrenia.summer.LOCALNOTIFICATION", map);
				}
			} else {
				if (obj.firstTime > 0) {
					Map<String, Serializable> map = new HashMap<String, Serializable>(); 	
					map.put("KEY_NOTIFY_ID", obj.type);
					map.put("KEY_NOTIFY", NotifyObject.to(obj));					
					maxID ++;
					AlarmManagerProxy.setAlarmTimer(context, maxID, obj.firstTime, "com.lanrenia.summer.LOCALNOTIFICATION", map);
				}
			}
		}
		// The counter is written once, after every alarm in the map has been set.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("KEY_MAX_ALARM_ID", maxID);
		editor.commit();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Posts obj under msgId, so reusing an id replaces the shown notification. when only decides
	 * whether to post (non-positive does nothing); the displayed time is the current time.
	 */
	private static void notifyMsg(Context context, NotifyObject obj, int msgId, long when, NotificationManager mNotifyMgr) {
        if ((context == null) || (obj == null))
        {
            return;
        }
        if (mNotifyMgr == null) {
                // A null manager is looked up here, so callers may pass null.
                mNotifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (when <= 0) {
            return;
        }
        
        Notification notification = null;
        
        Intent intent = new Intent(context, obj.activityClass);
        // param is attached only when it has non-blank text. It reaches the activity opened on tap
        // as the "param" extra.
        if ((obj.param != null) && (obj.param.trim().length() > 0)) {
            intent.putExtra("param", obj.param);
        }
        
        PendingIntent pendingIntent = PendingIntent.getActivity(context,1,intent,PendingIntent.FLAG_UPDATE_CURRENT);
      
        // From Android 8.0 a notification needs a channel. It is created on every post with low
        // importance, green light and a vibration pattern, and posting reuses the same channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        	    NotificationChannel mChannel = new NotificationChannel("my_channel_01", "notice", NotificationManager.IMPORTANCE_LOW);
			mChannel.enableLights(true);
			mChannel.setDescription("just show notice");
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.GREEN);
			//震动提醒
			mChannel.enableVibration(true);
			mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			mNotifyMgr.createNotificationChannel(mChannel);
			Notification.Builder builder = new Notification.Builder(context, "my_channel_01");
        		builder.setAutoCancel(true)
            				.setContentIntent(pendingIntent)
            				.setContentTitle(obj.title)
            				.setContentText(obj.content)
            				.setOngoing(false)
            				.setSmallIcon(obj.icon) 
                .setWhen(System.currentTimeMillis());
            if ((obj.subText != null) && (obj.subText.trim().length() > 0)) {
                builder.setSubText(obj.subText);
            }
            notification = builder.build();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6.0 to 7.1 use the support-library builder. 4.1 to 5.1 use the framework
            // builder below. Below 4.1 no builder runs, so notification stays null and nothing is
            // posted.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(obj.title).setContentText(obj.content).setSmallIcon(obj.icon).setContentIntent(pendingIntent).setAutoCancel(true).setOngoing(false).setWhen(System.currentTimeMillis());
                if ((obj.subText != null) && (obj.subText.trim().length() > 0)) {
                    builder.setSubText(obj.subText);
                }
            notification = builder.build();
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)) {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setAutoCancel(true)
          	.setContentIntent(pendingIntent)
          	.setContentTitle(obj.title)
          	.setContentText(obj.content)
          	.setOngoing(false)
          	.setSmallIcon(obj.icon)
              .setWhen(System.currentTimeMillis());
                  if ((obj.subText != null) && (obj.subText.trim().length() > 0)) {
                      builder.setSubText(obj.subText);
                  }
            notification = builder.build();           
        }

       
        // notification is null only on API levels below 16, where no branch above ran.
        if (notification != null) {
        	
                mNotifyMgr.notify(msgId, notification);       
        }
}

	/**
	 * Posts obj at once, using its type as the notification id; a null context or object does
	 * nothing.
	 */
	public static void notifyByAlarmByReceiver(Context context, NotifyObject obj) {
		if ((context == null) || (obj == null)) {
			return ;
		}
	
	NotificationManager mNotifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	notifyMsg(context, obj, obj.type, System.currentTimeMillis(), mNotifyMgr);
	
	}
	
	/**
	 * Removes the shown notification with msgId, then cancels every alarm code from 1 to the saved
	 * maximum. It deletes the counter so the next scheduling starts numbering at 1 again.
	 */
	public static void cancelNotification(int msgId) {
		try {
			Context context = GameManager.getActivity().getApplicationContext();
			NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(msgId);
		
			SharedPreferences sharedPreferences = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
			int maxID = sharedPreferences.getInt("KEY_MAX_ALARM_ID", 0);
			// A code with no pending alarm has nothing to cancel; a saved maximum of 6 makes six
			// cancel calls.
			for (int i = 1; i <= maxID; i++) {
				AlarmManagerProxy.cancelAlarmTimer(context, "com.lanrenia.summer.LOCALNOTIFICATION", i);
			}
			sharedPreferences.edit().remove("KEY_MAX_ALARM_ID").commit();
		}catch(Exception e)	{
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as cancelNotification, except every notification this app has posted is cleared,
	 * not one id.
	 */
	public static void cancelAll() {
	try {
		Context context = GameManager.getActivity().getApplicationContext();
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();

		SharedPreferences sharedPreferences = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
		int maxID = sharedPreferences.getInt("KEY_MAX_ALARM_ID", 0);
		for (int i = 1; i <= maxID; i++) {
			AlarmManagerProxy.cancelAlarmTimer(context, "com.lanrenia.summer.LOCALNOTIFICATION", i);
		}
		sharedPreferences.edit().remove("KEY_MAX_ALARM_ID").commit();
	}	catch(Exception e)	{
		e.printStackTrace();
	}
	}
}
