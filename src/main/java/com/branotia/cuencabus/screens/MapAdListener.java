/*
 * When the interstitial ad in front of the map closes, loads another ad, stores the current time
 * under fecha_pase_acceso_mapa, then shows the map.
 */
package com.branotia.cuencabus.screens;

import com.google.android.gms.ads.AdListener;
import com.branotia.cuencabus.utils.SettingsPreferences;

/**
 * Listener del anuncio intersticial que da paso al mapa
 */
class MapAdListener extends AdListener {
    final MapFragment fragmento;

    MapAdListener(MapFragment fragmento) {
        this.fragmento = fragmento;
    }

    @Override
    public void onAdClosed() {
        fragmento.loadInterstitial();
        SettingsPreferences.getInstance().save("fecha_pase_acceso_mapa", System.currentTimeMillis());
        fragmento.showMap();
    }
}
