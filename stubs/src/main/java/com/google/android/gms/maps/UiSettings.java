/*
 * Stand-in for com.google.android.gms.maps.UiSettings (play-services-maps).
 * The real Maps library draws with the Play services app and Google's map servers, which can't
 * be had here. The stand-in map has no toolbar; the setting is only recorded.
 * Only what MapFragment calls (setMapToolbarEnabled), plus its getter.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    /** Nothing to do: the stand-in has no toolbar. */
    public void setMapToolbarEnabled(boolean enabled) {
    }
}
