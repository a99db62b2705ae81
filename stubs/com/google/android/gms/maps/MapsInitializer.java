/*
 * Stand-in for Google Maps (play-services-maps draws with a renderer these machines lack): 
 * nothing to initialise.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static int initialize(Context context) {
        return 0;
    }
}
