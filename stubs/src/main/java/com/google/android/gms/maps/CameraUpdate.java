/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps).
 * The real Maps library draws with the Play services app and Google's map servers, which can't
 * be had here. This one carries the camera position GoogleMap.moveCamera takes on.
 * Made by CameraUpdateFactory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition cameraPosition;

    CameraUpdate(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }
}
