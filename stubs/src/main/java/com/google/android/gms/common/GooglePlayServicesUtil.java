/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (play-services-base).
 * The real class asks the Google Play services app on the device, which can't be had here, and
 * play-services-base is not on the class path. This one plays the part of a device that has the
 * services: it reports them present, so BaseActivity goes on to register for push.
 * Only what BaseActivity.checkPlayServices calls.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** Always ConnectionResult.SUCCESS: the stand-in services are present on every device. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** True for the codes a user could fix by installing, updating or enabling the services. */
    public static boolean isUserRecoverableError(int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
                return true;
            default:
                return false;
        }
    }

    /**
     * A plain dialog naming the error. Not reached while the services are reported present; there
     * is no Play Store to send the user to, so requestCode is not used.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
