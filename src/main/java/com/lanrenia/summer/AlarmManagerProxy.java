/*
 * Schedules and cancels broadcast alarms. Each alarm is identified by its action plus a request
 * code. setAlarmTimer builds the broadcast and picks the most exact wake-up alarm the device's API
 * level offers. cancelAlarmTimer rebuilds a matching PendingIntent so the system can find and drop
 * the one set earlier.
 */
package com.lanrenia.summer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.Serializable;
import java.util.Map;

public class AlarmManagerProxy {
	public static void setAlarmTimer(Context context, int requestCode, long timeInMillis, String action, 
			Map<String, Serializable> map) {
		Intent intent = new Intent();
		intent.setAction(action);
		if (map != null) {
			for (String key : map.keySet()) {
				// Extras ride along as Serializable values but take no part in PendingIntent
				// matching, so only the action and request code tell two alarms apart.
				intent.putExtra(key, map.get(key));
			}
		}
		
		// FLAG_UPDATE_CURRENT makes a second call with the same action and request code update the
		// existing PendingIntent's extras instead of creating a separate alarm target.
		PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			//6.0以上
			am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, sender);
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			//5.0/5.1
			am.setAlarmClock(new AlarmManager.AlarmClockInfo(timeInMillis, sender), sender);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, sender);
		}else{
			am.set(AlarmManager.RTC_WAKEUP, timeInMillis, sender);
		}
	}
	
	public static void cancelAlarmTimer(Context context, String action, int id) {
		Intent intent = new Intent();
		intent.setAction(action);
		// This finds the alarm only if action and id equal those passed to setAlarmTimer; the
		// flags value does not affect matching.
		PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, 0);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}	
}
