/*
 * Posts a notification that opens the given intent when tapped and dismisses itself. On Android
 * 8.0 and later it first creates a high-importance channel with lights and vibration and puts the
 * notification on it. Every call uses notification id 0, so a new notification replaces one that
 * is still showing.
 */
package com.garbeza.hisnalmoslim;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

@SuppressWarnings("deprecation")
class NotificationHelper {
    private Context context;

    NotificationHelper(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    void show(String title, String message, Intent intent) {
        // With request code 0 and FLAG_UPDATE_CURRENT, an equal pending intent that already exists
        // is kept, and its extras are replaced by this intent's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context, "الأذكار");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText((CharSequence) message);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setAutoCancel(true);
        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("10001", "الأذكار", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 700});
            // The builder's channel id must match the channel created below. Creating a channel
            // whose id already exists leaves that channel in place, so this can run on every call.
            builder.setChannelId("10001");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(0, builder.build());
    }
}
