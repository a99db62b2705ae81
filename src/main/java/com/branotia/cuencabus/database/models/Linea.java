/*
 * A bus line stored as a Sugar ORM record. Its stops are not held on the line itself: they come
 * from the ParadaLinea join rows whose linea column holds this line's id, read in ascending orden
 * and unwrapped to their Parada.
 */
package com.branotia.cuencabus.database.models;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class Linea extends SugarRecord {

    public String codigo;
    public String nombre;
    public String descripcion;
    public int orden;
    public String uuid;

    public Linea() { }

    public List<Parada> getParadas() {
        List<ParadaLinea> paradas = getParadasLinea();
        List<Parada> lstParadas = new ArrayList<>();

        for (int i = 0; i < paradas.size(); i++) {
            // Each join row holds one stop, so the result has the same length and order as the
            // join rows.
            lstParadas.add(paradas.get(i).parada);
        }

        return lstParadas;
    }

    public List<ParadaLinea> getParadasLinea() {
        String idLinea = String.valueOf(getId());
        // The arguments are where clause, its values, group by, order by and limit. Only the
        // ordering is set, by the join row's orden column.
        return find(ParadaLinea.class, "linea=?", new String[]{idLinea}, null, "orden", null);
    }

    public Linea(String codigo, String nombre, String descripcion, int orden, String uuid) {
        this.codigo = codigo;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.orden = orden;
        this.uuid = uuid;
    }
}
