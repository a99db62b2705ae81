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

                fragment.searchMode = 1;
                // The search list is set without the wrapper, unlike the line list.
                fragment.adapter = new StopAdapter(fragment.stopRepository.getStopItems(), fragment.getContext(), fragment.clickCallback, false);
                fragment.applyAdapter(fragment.adapter);
                break;

            //Parar la búsqueda: si se estaba en el modo parada, volver al normal
            case TERMINAR_BUSQUEDA:

                // Only leaves stop mode. adapter is kept, so later search updates still filter it.
                if (fragment.searchMode == 1) {

                    fragment.searchMode = 0;
                    fragment.applyWrappedAdapter(fragment.linesAdapter);
                }

                break;

            //Actualizar la búsqueda
            case BUSQUEDA:

                // adapter is null after leaving a stop list with back, so the search text is
                // ignored then.
                if (fragment.adapter != null)

                    //Aplicar el filtro al adaptador
                    fragment.adapter.filter(intent.getStringExtra("busqueda_boton_buscar"));
                break;
        }
    }
}
