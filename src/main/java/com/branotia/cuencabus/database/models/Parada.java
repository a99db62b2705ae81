/*
 * A bus stop stored as a Sugar ORM record that also carries a user favourite flag and a custom
 * name. cambiarFavorito and setNombrePersonalizado each change one field and save the row at once,
 * then return the same object for chaining. getLineas reads the ParadaLinea rows whose parada
 * column holds this stop's id and returns the line of each one.
 */
package com.branotia.cuencabus.database.models;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class Parada extends SugarRecord {

    public String codigo;
    public String nombre;
    public String nombrePersonalizado;
    public Double latitud;
    public Double longitud;
    public boolean favorito;
    public String uuid;

    public Parada() { }

    public Parada cambiarFavorito(boolean favorito) {
        this.favorito = favorito;
        // Saving here means a caller never has to call save after toggling.
        save();

        return this;
    }

    public List<Linea> getLineas() {
        List<ParadaLinea> lineas = getLineasParada();
        List<Linea> lstLineas = new ArrayList<>();

        for (int i = 0; i < lineas.size(); i++) {
            lstLineas.add(lineas.get(i).linea);
        }

        return lstLineas;
    }

    public List<ParadaLinea> getLineasParada() {
        String idParada = String.valueOf(getId());
        // Unlike Linea.getParadasLinea, no order is given, so the lines come back in whatever
        // order the database returns.
        return find(ParadaLinea.class, "parada=?", idParada);
    }

    public Parada setNombrePersonalizado(String nombrePersonalizado) {
        this.nombrePersonalizado = nombrePersonalizado;
        save();

        return this;
    }

    public Parada(String codigo, String nombre, String nombrePersonalizado, Double latitud, Double longitud, boolean favorito, String uuid) {
        this.codigo = codigo;
        this.nombre = nombre;
        this.nombrePersonalizado = nombrePersonalizado;
        this.latitud = latitud;
        this.longitud = longitud;
        this.favorito = favorito;
        this.uuid = uuid;
    }
}
