/*
 * Stand-in for Google Maps (play-services-maps draws with a renderer these machines lack): 
 * a marker's image, as a drawable resource.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
