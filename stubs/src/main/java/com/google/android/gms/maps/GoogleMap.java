/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps).
 * The real Maps library draws with the Play services app and Google's map servers, which can't
 * be had here. This one holds the markers and the UI settings, and asks its
 * MapView to show the markers again whenever they change.
 * Only what MapFragment calls (getUiSettings, setMyLocationEnabled, addMarker, moveCamera,
 * clear), plus getMarkers. Made by MapView.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Nothing to do: the stand-in shows no location. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        mapView.showMarkers(markers);
        return marker;
    }

    /** Nothing to move: the stand-in draws no tiles. */
    public void moveCamera(CameraUpdate update) {
    }

    public void clear() {
        markers.clear();
        mapView.showMarkers(markers);
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }
}
