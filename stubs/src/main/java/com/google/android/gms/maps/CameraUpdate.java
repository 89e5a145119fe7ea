/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps).
 * The real Maps library draws with the Play services app and Google's map servers, which can't
 * be had here. This one carries nothing: the stand-in GoogleMap has no camera to move.
 * Made by CameraUpdateFactory.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
