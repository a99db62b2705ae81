package com.branotia.cuencabus.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branotia.cuencabus.adapter.StopAdapter;
import com.branotia.cuencabus.utils.SearchState;

class SearchReceiver extends BroadcastReceiver {

    final StopsFragment fragment;

    SearchReceiver(StopsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent){

        // valueOf throws if the extra is missing or is not a SearchState name.
        String action = intent.getStringExtra("accion_boton_buscar");

        //Se recibieron datos del botón buscar
        // y se realiza una acción
        switch (SearchState.valueOf(action)) {

            //Iniciar la búsqueda: seleccionar el modo parada
            case INICIAR_BUSQUEDA:

                StopsFragment f = fragment;
                f.searchMode = 1;
                // The search list is set without the wrapper, unlike the line list.
                f.adapter = new StopAdapter(f.stopRepository.getStopItems(), f.getContext(), f.clickCallback, false);
                f.applyAdapter(f.adapter);
                break;

            //Parar la búsqueda: si se estaba en el modo parada, volver al normal
            case TERMINAR_BUSQUEDA:

                f = fragment;
                // Only leaves stop mode. adapter is kept, so later search updates still filter it.
                if (f.searchMode == 1) {

                    f.searchMode = 0;
                    f.applyWrappedAdapter(f.linesAdapter);
                }

                break;

            //Actualizar la búsqueda
            case BUSQUEDA:

                f = fragment;

                // adapter is null after leaving a stop list with back, so the search text is
                // ignored then.
                if (f.adapter != null)

                    //Aplicar el filtro al adaptador
                    f.adapter.filter(intent.getStringExtra("busqueda_boton_buscar"));
                break;
        }
    }
}
