package com.branotia.cuencabus.screens;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.branotia.cuencabus.adapter.StopAdapter;
import com.branotia.cuencabus.snapshots.StopSnapshot;
import com.branotia.cuencabus.utils.RenameStopDialog;

/**
 * Ventena que permite ver y operar sobre la información de paradas marcadas como favoritas
 */
public class FavoritesFragment extends StopListFragment {

    public FavoritesFragment() {
        // Listens for changes made in the stop lists and sends its own changes on a different
        // action. origin tags this screen's time requests.
        changeAction = "cambio_favorito_paradas";
        favoritesAction = "cambio_favorito_favoritos";
        origin = "peticion_desde_favoritos";
    }

    /**
     * Crea una instancia de esta clase
     */
    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    @Override
    protected void onItemClick(int position) {
        loadTimes(adapter.getStop(position));
    }

    @Override
    protected void onItemLongPress(int position) {
        final StopSnapshot stop = adapter.getStop(position);
        RenameStopDialog.show(getContext(), stop, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reloads the stop after the rename dialog closes so the new name appears in the
                // row.
                adapter.replaceStop(stopRepository.getStopItem(stop.stopId));
                // Notifica el cambio sin quitar la parada de la lista
                FavoritesFragment.super.broadcastFavoriteChange(position, stop);
            }
        });
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // Loading runs off the main thread. The recycler is set up on the main thread in
        // onPostExecute, after the content view exists.
        new FavoritesLoadTask().execute();
    }

    @Override
    protected void broadcastFavoriteChange(int position, StopSnapshot parada) {
        // In this list any favorite toggle removes the row before the change is broadcast.
        adapter.removeStop(position);
        super.broadcastFavoriteChange(position, parada);
    }

    /**
     * Workers que obtiene y presenta en la lista inicial sin bloquear la UI
     */
    class FavoritesLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs first so the click callbacks exist before the adapter is built with them.
            initServices();
            adapter = new StopAdapter(stopRepository.getFavoriteStopItems(), getContext(), clickCallback, longClickCallback);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            setupRecycler(adapter);
        }
    }
}
