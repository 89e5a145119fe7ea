/*
 * Stand-in for com.google.android.gms.maps.model.LatLng (play-services-maps).
 * The real Maps library draws with the Play services app and Google's map servers, which can't
 * be had here. This one is a plain pair of degrees.
 * Only what MapFragment uses (the constructor), plus the fields the stand-in map reads.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
