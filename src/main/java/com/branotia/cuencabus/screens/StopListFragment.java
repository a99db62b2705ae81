package com.branotia.cuencabus.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;
import com.branotia.cuencabus.R;
import com.branotia.cuencabus.adapter.BaseListAdapter;
import com.branotia.cuencabus.adapter.StopAdapter;
import com.branotia.cuencabus.snapshots.StopSnapshot;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

/**
 * Base especializada para listas de paradas con soporte para ver los tiempos de llegada,
 * marcar una parada como favorita y refrescar la información de una parada.
 */
public class StopListFragment extends StopTimesFragment {
    /**
     * changeAction is the action this list listens to for stop updates, and favoritesAction is the
     * one it sends. When the two differ, a list does not receive its own notifications.
     */
    protected RecyclerView recyclerView;
    protected StopAdapter adapter;
    protected String changeAction;
    protected String favoritesAction;
    private BroadcastReceiver stopReceiver;
    protected BaseListAdapter.OnItemClickListener clickCallback;
    protected BaseListAdapter.OnItemLongClickListener longClickCallback;

    /**
     * Comienza a ejecutar el proceso de refesco del estado de parada seleccionada
     */
    private void registerStopReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(stopReceiver,
                new IntentFilter(changeAction));
    }

    /**
     * Finaliza la ejecución del proceso de refresco del estado de parada seleccionada
     */
    private void unregisterStopReceiver() {
        if (stopReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(stopReceiver);
        }
    }

    /**
     * Crea e inicia el proceso de refesco de información de parada para actualizarla el cambio
     * de información sobre esa parada.
     */
    private void createStopReceiver() {
        stopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as 0, so only positive stop ids trigger a refresh.
                if (intent.getLongExtra("id_parada", 0) > 0) {
                    refreshStop(intent.getLongExtra("id_parada", 0));
                }
            }
        };

        registerStopReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterStopReceiver();

        super.onDestroy();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_paradas, container, false);
    }

    @Override
    protected void initServices() {
        // Callbacks and the stop receiver are created before the parent registers the times
        // receiver. The callbacks must exist before any adapter is built with them.
        createListeners();
        createStopReceiver();
        super.initServices();
    }

    /**
     * Reserva los objetos necesarios para capturar los eventos de selección
     * y pulsación larga
     */
    protected void createListeners() {
        clickCallback = new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int itemType) {
                // Negative positions are ignored. Item type 0 selects the stop, 1 toggles its
                // favorite state, and other types do nothing.
                if (position >= 0) {
                    switch (itemType) {
                        case 0:
                            StopListFragment.this.onItemClick(position);
                            break;
                        case 1:
                            toggleFavorite(view, position);
                            break;
                    }
                }
            }
        };

        longClickCallback = new BaseListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position, int itemType) {
                // A long press is handled only on the stop row itself (type 0).
                if (position >= 0 && itemType == 0) {
                    onItemLongPress(position);
                }
            }
        };
    }

    /**
     * Configura el adaptador y controles necesarios de la lista de paradas
     * @param adaptador el adaptador de datos para la lista
     */
    protected void setupRecycler(RecyclerView.Adapter adaptador) {
        AlphaInAnimationAdapter wrappedAdapter = new AlphaInAnimationAdapter(adaptador);

        // This needs rootView, so it must run after onCreateView has built the content.
        recyclerView = rootView.findViewById(R.id.recyclerView);
        SlideInLeftAnimator animator = new SlideInLeftAnimator();

        recyclerView.setItemAnimator(animator);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Evento de selección de un item de la lista; lo implementan las subclases
     * @param position la posición del item en la lista
     */
    protected void onItemClick(int position) {
        // Subclasses must override this, because the base body throws.
        throw null;
    }

    /**
     * Evento de pulsación larga sobre un item de la lista; lo implementan las subclases
     * @param position la posición del item en la lista
     */
    protected void onItemLongPress(int position) {
        // Subclasses must override this, because the base body throws.
        throw null;
    }

    /**
     * Evento de cambio del estado de favorito de un ítem en la lista
     * @param view ítem
     * @param position posición del ítem en la lista
     */
    protected void toggleFavorite(View view, int position) {
        // The view must be a MaterialFavoriteButton, or the cast throws ClassCastException.
        MaterialFavoriteButton boton = (MaterialFavoriteButton) view;

        // The same new value goes to the button, the adapter and the repository, which keeps all
        // three in step.
        boolean valor = !boton.isFavorite();
        boton.setFavorite(valor);

        StopSnapshot parada = adapter.setFavorite(position, valor);
        stopRepository.setFavorite(parada.stopId, valor);
        // The broadcast is sent after the repository write because receivers reload the stop from
        // the repository in refreshStop.
        broadcastFavoriteChange(position, parada);
    }

    /**
     * Notifica que la información de una parada se ha cambiado para que sea
     * presentada en todas las ventanas abiertas utilizando un mensaje.
     * @param position posición de la parada en la lsita
     * @param parada información de la parada
     */
    protected void broadcastFavoriteChange(int position, StopSnapshot parada) {
        Intent intent = new Intent(favoritesAction);
        // Only the stop id travels in the message; receivers read the current data themselves.
        intent.putExtra("id_parada", parada.stopId);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Refresca la información de una parada presentada en la lista
     * @param id Identificador local de la parada
     */
    protected void refreshStop(long id) {
        StopSnapshot parada = stopRepository.getStopItem(id);
        // A change can arrive before the adapter is built, and in that case it is skipped.
        if (adapter != null) {
            adapter.onFavoriteChanged(parada, changeAction);
        }
    }
}
