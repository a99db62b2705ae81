package com.branotia.cuencabus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.branotia.cuencabus.R;
import com.branotia.cuencabus.data.TransportRepository;
import com.branotia.cuencabus.snapshots.StopSnapshot;
import com.branotia.cuencabus.utils.AppUtils;

import java.util.List;

/**
 * Clase que construye la ventana informativa (de la parada) mostrada en el mapa
 */
public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * One view is inflated once and refilled for every marker, so the contents of only one info
     * window exist at a time.
     */
    private final View infoView;
    private List<StopSnapshot> stops;
    private TextView codeView;
    private TextView nameView;
    private TextView descriptionView;
    private int codeWidth = 0;
    private TransportRepository repository;

    public MapInfoWindowAdapter(LayoutInflater inflater, List<StopSnapshot> stops) {
        infoView = inflater.inflate(R.layout.item_parada_mapa, null);
        this.stops = stops;
        repository = TransportRepository.getInstance();
        initViews();
    }

    private void initViews() {
        codeView = infoView.findViewById(R.id.codigo);

        //el tamaño para cada codigo debe ser el mismo
        if (codeWidth == 0) {
            codeWidth = AppUtils.textWidth(codeView.getTextSize());
        }
        codeView.setWidth(codeWidth);

        nameView = infoView.findViewById(R.id.nombre);
        descriptionView = infoView.findViewById(R.id.descripcion);
    }

    /**
     * The marker text must parse as an int index into stops. Otherwise parseInt throws
     * NumberFormatException, and an out-of-range index makes get throw.
     */
    @Override
    public View getInfoContents(Marker marker) {
        //cada marcador guarda el indice de la parada dentro de la lista de paradas

        StopSnapshot stop = stops.get(Integer.parseInt(marker.getTitle()));

        codeView.setText(stop.code);
        nameView.setText(stop.name);

        //cargar lineas para cada parada -
        //pues en esta ventana informativa se muestra las lineas que pasan por esta parada
        if (stop.lineCodes.equals(""))
            stop.loadLines(repository.getStop(stop.stopId));

        // If lineCodes was empty, it was just filled by loadLines. The value stays on the
        // snapshot, so later windows for the same stop skip the query.
        descriptionView.setText(stop.lineCodes);
        return infoView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }
}
