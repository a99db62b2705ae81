/*
 * Puts ads in front of the map: a loaded video ad is shown first, otherwise a loaded interstitial,
 * and with neither ready the map opens directly.
 */
package com.branotia.cuencabus.screens;

import android.view.View;

/**
 * Listener de evento de click del botón de control del mapa
 */
class MapControlClickListener implements View.OnClickListener {
    final MapFragment fragmento;

    MapControlClickListener(MapFragment fragmento) {
        this.fragmento = fragmento;
    }

    @Override
    public void onClick(View v) {
        // The null checks cover ads that were never created, and isLoaded skips an ad that has not
        // finished loading.
        if (fragmento.videoAd != null && fragmento.videoAd.isLoaded()) {
            fragmento.videoAd.show();
        } else if (fragmento.interstitialAd != null && fragmento.interstitialAd.isLoaded()) {
            fragmento.interstitialAd.show();
        } else {
            fragmento.showMap();
        }
    }
}
