package com.branotia.cuencabus.screens;

import android.content.DialogInterface;

import com.branotia.cuencabus.snapshots.StopSnapshot;

class StopDismissListener implements DialogInterface.OnDismissListener {

    final StopsFragment fragment;
    final StopSnapshot stop;
    final int position;

    StopDismissListener(StopsFragment fragment, StopSnapshot stop, int position) {
        this.fragment = fragment;
        this.stop = stop;
        this.position = position;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        //Cuando se cierra el diálogo, se vuelve a obtener la
        //parada y se realiza el cambio en la lista

        // Reload the stop by stopId after the dialog closes so the list shows any rename, then
        // broadcast the change for the same position.
        fragment.adapter.replaceStop(fragment.stopRepository.getStopItem(stop.stopId));
        fragment.broadcastFavoriteChange(position, stop);
    }
}
