/*
 * Turns each incoming Firebase Cloud Messaging message into a high-priority system notification
 * that opens MainActivity when tapped. onMessageReceived passes the "alert" value from the data
 * payload to sendNotification. On Android 8.0 and later, sendNotification first registers a
 * high-importance channel. It then builds the notification with that text, adds sound and
 * vibration according to the user's settings, and posts it only when push is enabled.
 */
package hk.org.ha.hatouch.uat.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.res.ResourcesCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.SettingManager;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static String NOTIFICATION_CHANNEL_ID = "Notification";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Only the data payload is read. A message without an "alert" key gives a null text.
        sendNotification(remoteMessage.getData().get("alert"));
    }

    private void sendNotification(String msg) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) { return; }
            // Creating a channel whose ID already exists does not make a duplicate, so doing this
            // for every message is harmless. On older releases the builder ignores the channel ID,
            // and setPriority decides how prominently the notification is shown.
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.icon_notification)
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setColor(ResourcesCompat.getColor(getResources(), R.color.action_bar_red, null))
                        .setTicker(msg)
                        .setContentText(msg)
                        .setAutoCancel(true);


        if (SettingManager.newInstance(this).isRingtone()) {
            Debug.log("isRingtone()");
            mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        }

        if (SettingManager.newInstance(this).isVibrate()) {
            // The pattern alternates wait and vibrate durations in milliseconds, starting with a
            // 1000 ms wait.
            mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        }

        mBuilder.setContentIntent(pIntent);

        // The notification is always built, but it is only posted when the push setting is on. The
        // ID is the current time in ms modulo Integer.MAX_VALUE, so it fits in an int and each
        // message normally gets its own entry instead of replacing the last one. For example, a
        // time of 2147483650 ms maps to ID 3.
        if (SettingManager.getInstance().isPushing())
            notificationManagerCompat.notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), mBuilder.build());
    }

}
