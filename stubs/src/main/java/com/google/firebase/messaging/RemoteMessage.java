/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging).
 * The real message arrives from Google's Firebase servers, which can't be reached here. This one
 * is made by whoever plays the sender (a test, or FirebaseMessagingService from an Intent's
 * extras) and holds only the data pairs.
 * Only what MyFirebaseMessagingService calls (getData), plus the constructor for the sender.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(
                data == null ? new HashMap<String, String>() : new HashMap<String, String>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
