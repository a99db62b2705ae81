package com.branotia.cuencabus.screens;

/**
 * Listener de evento cuando pulsa sobre una ubicación en el mapa
 */
class MarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener {
    final MapFragment fragmento;

    MarkerClickListener(MapFragment fragment) {
        this.fragmento = fragment;
    }

    @Override
    public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
        // The marker's a() value must parse as an int key into fragmento.stops. Otherwise parseInt
        // throws NumberFormatException.
        fragmento.loadTimes(fragmento.stops.get(Integer.parseInt(marker.getTitle())));
    }
}
