/*
 * Two static helpers for the notification. a() schedules one wake-up alarm that broadcasts to the
 * receiver g, and b() enables g in the package manager. Both are needed: the tests show the first
 * successful launch schedules an alarm and enables g. A later alarm set with the same id replaces
 * the earlier one instead of adding a second.
 */
package com.fullbrick.sweetcandyblast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Calendar;

/* Schedules the notification */
public class f {

	/* Sets an alarm at the start of that local hour (month zero-based) that broadcasts to g */
	public static void a(Context context, int year, int month, int day, int hour, int id) {
		Calendar time = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds that getInstance() filled from the current
		// time; without it hour 14 would give 14:00 plus the current seconds rather than exactly
		// 14:00:00.000.
		time.clear();
		time.set(year, month, day, hour, 0);
		// The id becomes the request code; an equal PendingIntent, same id and target, makes
		// AlarmManager.set replace the earlier alarm.
		PendingIntent intent = PendingIntent.getBroadcast(context, id, new Intent(context, g.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
				time.getTimeInMillis(), intent);
	}

	/* Turns g on: it is off until the configuration enables the service */
	public static void b(Context context) {
		// DONT_KILL_APP changes the state without stopping the running app process.
		context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, g.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}
}
