package com.branotia.cuencabus.screens;

/**
 * Listener de evento cuando pulsa sobre una ubicación en el mapa
 */
class MarkerClickListener implements com.google.android.gms.maps.c_2.b_2 {
    final MapFragment fragmento;

    MarkerClickListener(MapFragment fragment) {
        this.fragmento = fragment;
    }

    @Override
    public void a(com.google.android.gms.maps.model.c_2 marker) {
        // The marker's a() value must parse as an int key into fragmento.stops. Otherwise parseInt
        // throws NumberFormatException.
        fragmento.loadTimes(fragmento.stops.get(Integer.parseInt(marker.a())));
    }
}
