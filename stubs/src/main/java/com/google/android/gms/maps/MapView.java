/*
 * Stand-in for com.google.android.gms.maps.MapView (play-services-maps).
 * The real view draws map tiles with the Play services app and Google's map servers, which can't
 * be had here. This one draws no tiles: it shows plainly, as text in a child TextView, what the
 * map was given, one block per marker (title, snippet, latitude and longitude).
 * Only what MapFragment calls (onCreate, onResume, onPause, onDestroy, getMapAsync), plus the
 * constructor the layout inflater uses.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.Locale;

public class MapView extends FrameLayout {

    private final TextView text;
    private GoogleMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Nothing to restore: the stand-in keeps no state of its own across instances. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Nothing to resume: the stand-in loads nothing. */
    public void onResume() {
    }

    /** Nothing to pause: the stand-in runs nothing. */
    public void onPause() {
    }

    /** Lets go of the map, and with it the markers it holds. */
    public void onDestroy() {
        map = null;
    }

    /** Hands over this view's map on the main thread, after the caller has returned. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null)
            map = new GoogleMap(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    void showMarkers(List<Marker> markers) {
        StringBuilder sb = new StringBuilder();
        for (Marker marker : markers) {
            if (sb.length() > 0)
                sb.append("\n\n");
            if (marker.getTitle() != null)
                sb.append(marker.getTitle()).append('\n');
            if (marker.getSnippet() != null)
                sb.append(marker.getSnippet()).append('\n');
            LatLng position = marker.getPosition();
            if (position != null)
                sb.append(String.format(Locale.US, "%.6f, %.6f",
                        position.latitude, position.longitude));
        }
        text.setText(sb.toString().trim());
    }
}
