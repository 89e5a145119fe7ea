/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging).
 * The real service is started by the Play services app when Google's Firebase servers push a
 * message; neither can be had here. This one is a plain android Service that the manifest
 * declares with the com.google.firebase.MESSAGING_EVENT action: starting it with an Intent turns
 * the Intent's extras into a RemoteMessage's data and hands it to onMessageReceived.
 * Only what MyFirebaseMessagingService uses (onMessageReceived), plus that host part.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    /** Called on the main thread for each message delivered. Does nothing here. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    @SuppressWarnings("deprecation")
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Map<String, String> data = new HashMap<String, String>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value != null)
                        data.put(key, String.valueOf(value));
                }
            }
            onMessageReceived(new RemoteMessage(data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
