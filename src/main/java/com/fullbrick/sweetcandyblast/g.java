/*
 * Receives the alarm broadcast and posts a single notification on the "game" channel. Its title is
 * the app name and its text is a string resource, and tapping it starts AppActivity and removes
 * it. Because the id is the fixed a_2.e, each later alarm replaces the earlier notification rather
 * than adding another.
 */
package com.fullbrick.sweetcandyblast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lib.AppActivity;

/* Shows the notification when the alarm fires; tapping it opens the game */
public class g extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels are required from Android 8; creating one whose id already exists does not add
		// a second, so calling this on every broadcast is harmless.
		manager.createNotificationChannel(new NotificationChannel("game",
				context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		// setAutoCancel(true) clears the notification once the user taps it; the content intent's
		// request code is always 0.
		manager.notify(a_2.e, new Notification.Builder(context, "game")
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.notification_text))
				.setContentIntent(PendingIntent.getActivity(context, 0,
						new Intent(context, AppActivity.class), PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true).build());
	}
}
