/*
 * Holds static device helpers: a tablet check from a resource flag, and code that wakes the screen
 * and posts a push as a system notification that opens SplashActivity. On Android O and later the
 * notification goes through a high-importance channel created on each call. On older versions it
 * is built with NotificationCompat at maximum priority.
 */
package com.calnotor.Firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.calnotor.Activity.SplashActivity;
import com.calnotor.R;

import java.util.Random;

public class DeviceHelper {
    public static boolean isTablet(Context ctx) {
        // True only where the portrait_only resource is false, so configurations that allow
        // rotation count as tablets.
        return !ctx.getResources().getBoolean(R.bool.portrait_only);
    }

    public static void fireNotification(Context context, String title, String description, Notif notif) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Turns the screen on for ten seconds so the notification is seen on a sleeping device.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
        wakeLock.acquire(10000);
        Intent notificationIntent = new Intent(context, SplashActivity.class);
        // The Notif travels as an extra so SplashActivity can read it back under the key notif.
        notificationIntent.putExtra("notif", notif);
        // A random action makes each Intent differ under Intent.filterEquals, so
        // FLAG_UPDATE_CURRENT below cannot overwrite the notif extra of an earlier, still pending
        // notification.
        notificationIntent.setAction(String.valueOf(Math.random()));
        // The bound works out to 999999, so the request code falls between 0 and 999998.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt((999999 - 1) + 1), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = "CALNOTOR";
            CharSequence name = "PayTZ";
            NotificationChannel mChannel = null;
            int importance = NotificationManager.IMPORTANCE_HIGH;

            mChannel = new NotificationChannel
                    (channelId, name, importance);

            mChannel.enableLights(true);
            mChannel.setImportance(importance);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);


            // Values alternate wait and vibrate durations in milliseconds, starting with a 100 ms
            // wait.
            mChannel.setVibrationPattern
                    (new long[]{100, 200, 300, 400,
                            500, 400, 300, 200, 400});


            // Creating a channel whose id already exists leaves its importance and vibration as
            // first set; only the name can change.
            notificationManager.createNotificationChannel(mChannel);

            final Notification notification = new Notification
                    .Builder(context, channelId)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setAutoCancel(true)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon))
                    .setContentText(description)
                    .setStyle(new Notification.BigTextStyle().bigText(description))
                    .setChannelId(channelId)
                    .setContentIntent(pendingIntent).build();
            // A random id per call keeps earlier notifications in place instead of replacing them;
            // two calls that draw the same id would replace one another.
            notificationManager
                    .notify(new Random().nextInt((999999 - 1) + 1), notification);

        } else {
            mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon))
                    .setContentText(description)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .setContentIntent(pendingIntent);
            notificationManager.notify(new Random().nextInt((999999 - 1) + 1), mBuilder.build());

        }
    }
}
