/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid).
 * The real class gets a push token from Google's Firebase servers, which can't be reached here.
 * This one makes the token on this device: a random UUID, created once and kept in the app's
 * SharedPreferences, so it stays the same across starts. getInstanceId returns a real Task from
 * play-services-tasks, so listeners run as they would with the real class (on the main thread).
 * Only what BaseActivity calls (getInstance, getInstanceId).
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final String PREFS_NAME = "com.google.firebase.iid.FirebaseInstanceId";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null)
            instance = new FirebaseInstanceId();
        return instance;
    }

    /** A completed Task holding this device's token, or a failed one if no app is running. */
    public Task<InstanceIdResult> getInstanceId() {
        Context context = applicationContext();
        if (context == null)
            return Tasks.forException(new IllegalStateException("No application context"));
        return Tasks.forResult(new InstanceIdResult(token(context)));
    }

    private static synchronized String token(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    /*
     * getInstance takes no Context (the real library finds it through its own start-up provider).
     * The running application is asked of the framework's ActivityThread, which holds it both on
     * a device and under Robolectric.
     */
    private static Context applicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app instanceof Context ? (Context) app : null;
        } catch (Exception e) {
            return null;
        }
    }
}
