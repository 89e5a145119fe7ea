/*
 * Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid).
 * The real result carries a token from Google's Firebase servers, which can't be reached here;
 * this one carries the token FirebaseInstanceId made on this device.
 * Only what BaseActivity calls (getToken).
 */
package com.google.firebase.iid;

public final class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
