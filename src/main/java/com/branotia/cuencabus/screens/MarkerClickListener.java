package com.branotia.cuencabus.screens;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Listener de evento cuando pulsa sobre una ubicación en el mapa
 */
class MarkerClickListener implements GoogleMap.OnInfoWindowClickListener {
    final MapFragment fragmento;

    MarkerClickListener(MapFragment fragment) {
        this.fragmento = fragment;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The marker's title must parse as an int key into fragmento.stops. Otherwise parseInt
        // throws NumberFormatException.
        fragmento.loadTimes(fragmento.stops.get(Integer.parseInt(marker.getTitle())));
    }
}
