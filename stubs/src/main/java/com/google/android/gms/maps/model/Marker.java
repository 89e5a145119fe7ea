/*
 * Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps).
 * The real Maps library draws with the Play services app and Google's map servers, which can't
 * be had here. This one holds what the marker was given; the stand-in MapView shows it as text.
 * Only what MapFragment calls (showInfoWindow), plus the constructor GoogleMap uses and the
 * getters the stand-in MapView reads.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    /** Nothing to do: the stand-in MapView always shows title and snippet. */
    public void showInfoWindow() {
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
