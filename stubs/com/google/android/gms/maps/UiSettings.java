/*
 * Stand-in for Google Maps (play-services-maps draws with a renderer these machines lack): 
 * the map's control settings; no control is drawn.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
