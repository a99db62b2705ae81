package com.branotia.cuencabus.snapshots;

import com.branotia.cuencabus.database.models.Linea;

/**
 * Copia de las propiedades más importantes para el control de una linea
 */
public class LineSnapshot {
    /**
     * Values are read once in the constructor, so later changes to the Linea's fields do not
     * update this snapshot.
     */
    public long lineId;
    public String code;
    public String name;
    public String description;
    public int order;
    public String uuid;

    /**
     * Genera una instancia desde el objeto Linea obtenido de la BBDD
     * @param linea el objeto
     */
    public LineSnapshot(Linea linea) {
        lineId = linea.getId();
        this.code = linea.codigo;
        this.name = linea.nombre;
        this.description = linea.descripcion;
        this.order = linea.orden;
        this.uuid = linea.uuid;
    }
}
