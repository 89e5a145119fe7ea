/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps).
 * The real Maps library draws with the Play services app and Google's map servers, which can't
 * be had here. MapView.getMapAsync calls it back with the stand-in GoogleMap.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
