/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory (play-services-maps).
 * The real Maps library draws with the Play services app and Google's map servers, which can't
 * be had here.
 * Only what MapFragment calls (newCameraPosition).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate();
    }
}
