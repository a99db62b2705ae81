/*
 * Stand-in for Google Maps (play-services-maps draws with a renderer these machines lack): 
 * the map's control settings, kept and not drawn.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
