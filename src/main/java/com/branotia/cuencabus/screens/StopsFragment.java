package com.branotia.cuencabus.screens;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branotia.cuencabus.adapter.LineAdapter;
import com.branotia.cuencabus.adapter.StopAdapter;
import com.branotia.cuencabus.snapshots.StopSnapshot;
import com.branotia.cuencabus.utils.RenameStopDialog;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

/**
 * Shows bus lines first. Tapping a line lists its stops (searchMode 1), and search broadcasts
 * switch to a list of stops.
 */
public class StopsFragment extends StopListFragment {

    LineAdapter linesAdapter;

    private BroadcastReceiver searchReceiver;

    boolean exitPending = false;

    /**
     * 0 shows lines through linesAdapter and 1 shows stops through adapter. Item clicks and the
     * back key both depend on it.
     */
    protected int searchMode = 0;

    public StopsFragment(){

        changeAction = "cambio_favorito_favoritos";
        favoritesAction = "cambio_favorito_paradas";
        origin = "peticion_desde_paradas";
    }

    public static StopsFragment newInstance() {
        return new StopsFragment();
    }

    private void showLineStops(int position){

        searchMode = 1;
        adapter = new StopAdapter(stopRepository.getStopItemsOfLine(linesAdapter.getItem(position).lineId), getContext(), clickCallback, longClickCallback);
        applyWrappedAdapter(adapter);

        // Opening a line clears a pending exit, so leaving needs two back presses again.
        exitPending = false;
    }

    /**
     * Establecer en la lista cómo se van a ver los datos
     */
    void applyAdapter(RecyclerView.Adapter adapter){
        recyclerView.setAdapter(adapter);
    }

    /**
     * Establecer en la lista cómo se van a ver los datos: con el wrapper
     */
    void applyWrappedAdapter(RecyclerView.Adapter adapter)
    {
        AlphaInAnimationAdapter wrappedAdapter = new AlphaInAnimationAdapter(adapter);
        recyclerView.setAdapter(wrappedAdapter);
    }

    /**
     * Manejo de botón de back. Si se pulsa una vez, pedir confirmación
     * si se pulsa una segunda, se sale de la aplicación
     * Sin embargo, si se estaba en el modo de búsqueda se escucha
     * el botón de back para volver al modo anterior
     */
    private void setupBackKey()
    {
        // The root view must hold focus to receive the key events handled by BackKeyListener.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        rootView.setOnKeyListener(new BackKeyListener(this));
    }

    private void registerSearchReceiver(){
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(searchReceiver, new IntentFilter("boton_buscar"));
    }

    /**
     * Skipped when the receiver was never created.
     */
    private void unregisterSearchReceiver(){

        //Comprobar si hay receptor registrado primero
        if(searchReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(searchReceiver);
    }

    /**
     * Procesar los datos de la pulsación del botón buscar
     */
    private void createSearchReceiver()
    {
        searchReceiver = new SearchReceiver(this);
        registerSearchReceiver();
    }

    @Override
    public void onDestroyView() {

        // Unregister before the view goes away so that search broadcasts stop reaching this
        // fragment.
        unregisterSearchReceiver();

        super.onDestroyView();
    }

    class StopsLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {

            // Runs on the UI thread once linesAdapter exists.
            setupRecycler(linesAdapter);
            setupBackKey();
        }

        @Override
        protected Void doInBackground(Void... params) {

            initServices();

            //Listado de líneas de autobús
            linesAdapter = new LineAdapter(stopRepository.getLineItems(), getContext(), clickCallback);

            return null;
        }
    }

    @Override
    protected void onItemClick(int position){

        // position refers to a line in mode 0 and to a stop in mode 1.
        switch (searchMode) {
            case 0:
                showLineStops(position);
                break;
            case 1:
                loadTimes(adapter.getStop(position));
                break;
        }
    }

    /**
     * Only stops can be renamed. Long presses on lines are ignored.
     */
    @Override
    protected void onItemLongPress(int position){

        //Si se pulsó sobre una línea, no hacer nada
        if(searchMode == 1){

            StopSnapshot stop = adapter.getStop(position);
            RenameStopDialog.show(
                    getContext(),
                    stop,
                    new StopDismissListener(this, stop, position));
        }
    }

    @Override
    protected void onContentReady(){
        super.onContentReady();

        // Registered on the UI thread with the view, which onDestroyView pairs, and before the
        // lines load, so a search broadcast can arrive before the recycler is set up.
        createSearchReceiver();
        new StopsLoadTask().execute();
    }
}
