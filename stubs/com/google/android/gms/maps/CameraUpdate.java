/*
 * Stand-in for Google Maps (play-services-maps draws with a renderer these machines lack): 
 * a camera move; nothing is drawn, so it holds nothing.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
