/*
 * Stand-in for com.google.android.gms.maps.model.CameraPosition (play-services-maps).
 * The real Maps library draws with the Play services app and Google's map servers, which can't
 * be had here. This one holds where the camera looks and how close.
 * Only what MapFragment uses (Builder with target, zoom, build), plus the fields GoogleMap keeps.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {

        private LatLng target;
        private float zoom;

        public Builder() {
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
