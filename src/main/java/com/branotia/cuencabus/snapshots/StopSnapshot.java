package com.branotia.cuencabus.snapshots;

import com.branotia.cuencabus.database.models.Linea;
import com.branotia.cuencabus.database.models.Parada;

/**
 * Copia de las propiedades más importantes para el control de una parada
 */
public class StopSnapshot {
    public long stopId;
    public String code;
    public String name;
    public double latitude;
    public double longitude;
    public boolean favorite;
    public String uuid;
    public String lineCodes = "";

    /**
     * Genera una instancia desde el objeto Parada obtenido de la BBDD
     * @param parada la parada
     */
    public StopSnapshot(Parada parada) {
        stopId = parada.getId();
        this.code = parada.codigo;
        // A custom name is used only when it is non-null and non-empty; otherwise the original
        // stop name is shown.
        this.name = (parada.nombrePersonalizado == null || parada.nombrePersonalizado.equals("")) ? parada.nombre : parada.nombrePersonalizado;
        latitude = parada.latitud;
        longitude = parada.longitud;
        favorite = parada.favorito;
        uuid = parada.uuid;
    }

    /**
     * Carga los códigos de líneas que paran en la parada indicada
     * @param parada la parada
     */
    public void loadLines(Parada parada) {
        String codigos = "";
        for (Linea linea : parada.getLineas()) {
            codigos += linea.codigo + ", ";
        }
        // Drops the trailing ", ". For codes "3" and "7" the text "3, 7, " becomes "3, 7". With no
        // lines the text stays "", and substring(0, 0) keeps it "".
        lineCodes = codigos.substring(0, codigos.length() > 1 ? codigos.length() - 2 : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || StopSnapshot.class != obj.getClass()) return false;
        StopSnapshot that = (StopSnapshot) obj;
        // Equality depends only on stopId. Because getClass is compared, an instance of a subclass
        // never equals a plain StopSnapshot.
        return stopId == that.stopId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(stopId);
    }
}
