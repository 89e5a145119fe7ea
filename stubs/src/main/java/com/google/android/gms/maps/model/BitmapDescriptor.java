/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps).
 * The real Maps library draws with the Play services app and Google's map servers, which can't
 * be had here. This one only remembers which drawable resource a marker was given; the stand-in
 * MapView does not draw icons.
 * Made by BitmapDescriptorFactory.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
