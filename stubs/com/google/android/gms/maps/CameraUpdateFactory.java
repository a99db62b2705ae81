/*
 * Stand-in for Google Maps (play-services-maps draws with a renderer these machines lack): 
 * makes camera moves.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        // Ignores the point and zoom; the real update moves the camera there.
        return new CameraUpdate();
    }
}
