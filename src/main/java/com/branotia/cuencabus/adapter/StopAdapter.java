package com.branotia.cuencabus.adapter;

import android.content.Context;
import android.os.AsyncTask;

import com.branotia.cuencabus.R;
import com.branotia.cuencabus.data.TransportRepository;
import com.branotia.cuencabus.snapshots.StopSnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Adaptador para la lista de paradas
 */
public class StopAdapter extends BaseListAdapter {

    /**
     * stops is what the list shows and may be a filtered subset. allStops is the full set that
     * filter searches, and only the second constructor sets it.
     */
    public List<StopSnapshot> stops;
    public List<StopSnapshot> allStops;

    private TransportRepository repository = TransportRepository.getInstance();
    private boolean loadNames = true;

    public StopAdapter(List<StopSnapshot> stops, Context context, OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
        super(context, onItemClickListener, onItemLongClickListener, R.layout.item_parada, R.id.favorito);
        this.stops = stops;
        // Line codes for all stops are loaded off the UI thread instead of while binding.
        new NameLoadTask().execute();
    }

    //con loadNames las lineas de cada parada se cargan una a una,
    //solo cuando se va a bindear cada item
    public StopAdapter(List<StopSnapshot> stops, Context context, OnItemClickListener onItemClickListener, boolean loadNames) {
        super(context, onItemClickListener, R.layout.item_parada, R.id.favorito);
        this.loadNames = loadNames;
        this.stops = stops;
        // A copy, so that replacing stops during filtering leaves the full set intact.
        this.allStops = new ArrayList<>(stops);
    }

    //obtiene la parada en la posicion indicada dentro de la lista de paradas del adaptador
    public StopSnapshot getStop(int position) {
        return stops.get(position);
    }

    /**
     * Matches by stopId rather than object identity, so a fresh snapshot of the same stop is
     * found. Returns -1 when the stop is absent.
     */
    private int indexOfStop(StopSnapshot stop) {
        for (int i = 0; i < getItemCount(); i++) {
            StopSnapshot item = stops.get(i);
            if (item.stopId == stop.stopId) {
                return i;
            }
        }
        return -1;
    }

    //elimina el item del adaptador y notifica del cambio
    public void removeStop(int position) {
        stops.remove(position);
        notifyItemRemoved(position);
    }

    //según el valor favorite cambia la propiedad favorito
    public StopSnapshot setFavorite(int position, boolean favorite) {
        // Only the in-memory snapshot changes here.
        StopSnapshot stop = getStop(position);
        stop.favorite = favorite;
        stops.set(position, stop);
        return stop;
    }

    //actualiza la lista del adaptador al realizarse un cambio de favorito en una parada
    public void onFavoriteChanged(StopSnapshot stop, String action) {
        // Any other action string is ignored.
        switch (action) {
            case "cambio_favorito_favoritos":
                replaceStop(stop);
                break;
            case "cambio_favorito_paradas":
                toggleFavorite(stop);
        }
    }

    /**
     * Present and favorite: replaced in place. Present and no longer favorite: removed. Absent and
     * favorite: appended at the end. Absent and not favorite: nothing happens.
     */
    public void toggleFavorite(StopSnapshot stop) {
        int position = indexOfStop(stop);
        if (position >= 0) {
            if (stop.favorite)
                replaceStop(stop);
            else
                removeStop(position);
        } else if (stop.favorite) {
            stops.add(stop);
            notifyDataSetChanged();
        }
    }

    //remplaza la parada igual en la lista del adaptador
    public void replaceStop(StopSnapshot stop) {
        int position = indexOfStop(stop);
        if (position >= 0) {
            stops.set(position, stop);
            notifyItemChanged(position);
        }
    }

    //filtrar la lista de paradas de acuerdo al texto
    //se busca entre todas las paradas, para filtrar la lista
    //(lista asignada al adaptador)
    public void filter(String text) {
        List<StopSnapshot> searchResults;
        // Empty text restores every stop. Names are compared lowercased, but codes are matched
        // against the lowercased text as stored; for example, "abc" matches code "abc12" but not
        // "ABC12".
        if (text.equals("")) {
            searchResults = new ArrayList<>(allStops);
        } else {
            text = text.toLowerCase();
            searchResults = new ArrayList<>();
            for (StopSnapshot item : allStops) {
                if (item.name.toLowerCase().contains(text) || item.code.contains(text)) {
                    searchResults.add(item);
                }
            }
        }
        // A new list replaces stops, so later removeStop or toggleFavorite calls act on the
        // filtered list only.
        this.stops = searchResults;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        StopSnapshot stop = stops.get(position);

        //carga lazzy de las lineas de la parada
        if (loadNames) {
            // Line codes are queried only while lineCodes is empty. NameLoadTask holds the same
            // lock while it loads them.
            synchronized (stop) {
                if (stop.lineCodes.equals(""))
                    stop.loadLines(repository.getStop(stop.stopId));
            }
        }

        holder.favoriteButton.setFavorite(stop.favorite, false);


        super.bindItem(holder, position, stop.code, stop.name, stop.lineCodes);
    }

    @Override
    public int getItemCount() {
        return stops.size();
    }

    //tarea para cargar las lineasParada de cada parada dentro de un thread  - background
    class NameLoadTask extends AsyncTask<Void, Void, Void> {
        // A copy taken on the UI thread, so the worker never walks the list that the UI changes.
        private final List<StopSnapshot> loading = new ArrayList<>(stops);

        @Override
        protected Void doInBackground(Void... voids) {
            for (StopSnapshot stop : loading) {
                synchronized (stop) {
                    if (stop.lineCodes.equals(""))
                        stop.loadLines(repository.getStop(stop.stopId));
                }
            }
            return null;
        }
    }

}
