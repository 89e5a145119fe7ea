/*
 * Stand-in for com.google.android.gms.maps.MapsInitializer (play-services-maps).
 * The real class loads the map renderer from the Play services app, which can't be had here.
 * The stand-in needs no loading, so initialize only reports success.
 * Only what MapFragment calls (initialize).
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Returns ConnectionResult.SUCCESS. */
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
