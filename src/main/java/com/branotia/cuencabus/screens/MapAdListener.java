package com.branotia.cuencabus.screens;

import com.branotia.cuencabus.utils.SettingsPreferences;

/**
 * Listener del anuncio intersticial que da paso al mapa
 */
class MapAdListener extends com.google.android.gms.ads.b_2 {
    final MapFragment fragmento;

    MapAdListener(MapFragment fragmento) {
        this.fragmento = fragmento;
    }

    @Override
    public void a() {
        // The next interstitial is loaded and the pass time, in epoch milliseconds, is stored
        // before the map is shown.
        fragmento.loadInterstitial();
        SettingsPreferences.getInstance().setValue("fecha_pase_acceso_mapa", System.currentTimeMillis());
        fragmento.showMap();
    }
}
