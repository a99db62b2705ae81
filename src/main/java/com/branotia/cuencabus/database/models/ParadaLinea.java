/*
 * One row linking a stop to a line. orden places the stop within the line. direccion is itself a
 * stop, and tiempo and trayectos are stored exactly as given.
 */
package com.branotia.cuencabus.database.models;

import com.orm.SugarRecord;

public class ParadaLinea extends SugarRecord {

    public Parada parada;
    public Linea linea;
    public Parada direccion;
    public int orden;
    public int tiempo;
    public String trayectos;

    public ParadaLinea() { }

    public ParadaLinea(Parada parada, Linea linea, Parada direccion, int orden, int tiempo, String trayectos) {
        this.parada = parada;
        this.linea = linea;
        this.direccion = direccion;
        this.orden = orden;
        this.tiempo = tiempo;
        this.trayectos = trayectos;
    }
}
