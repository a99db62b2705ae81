/*
 * Single access point for reading lines and stops from the Sugar ORM tables and wrapping them in
 * snapshot objects for the UI. createInstance must be called before getInstance, which otherwise
 * returns null. Lists are sorted by orden for lines and by nombre for stops, and the snapshot
 * methods convert each row one to one. Writes are handed to Parada's own methods.
 */
package com.branotia.cuencabus.data;

import com.orm.SugarRecord;
import com.branotia.cuencabus.database.models.Linea;
import com.branotia.cuencabus.database.models.Parada;
import com.branotia.cuencabus.database.models.ParadaLinea;
import com.branotia.cuencabus.snapshots.LineSnapshot;
import com.branotia.cuencabus.snapshots.StopSnapshot;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class TransportRepository {
    private static TransportRepository instance;

    private TransportRepository(){

    }

    public static TransportRepository getInstance(){
        return instance;
    }

    public static void createInstance(){
        // Later calls leave the existing instance in place.
        if(instance == null)
            instance = new TransportRepository();
    }

    public List<Linea> getLines(){
        return SugarRecord.listAll(Linea.class,"orden");
    }

    public List<LineSnapshot> getLineItems(){
        List<LineSnapshot> lines = new ArrayList<>();
        for (Linea l: getLines()) {
            lines.add(new LineSnapshot(l));
        }
        return lines;
    }

    public List<Parada> getStops(){
        return SugarRecord.listAll(Parada.class,"nombre");
    }

    public StopSnapshot getStopItem(long stopId){
        Parada parada = getStop(stopId);
        return new StopSnapshot(parada);
    }

    public List<StopSnapshot> getStopItems(){
        List<StopSnapshot> stopItems = new ArrayList<>();
        for (Parada p:getStops()) {
            stopItems.add(new StopSnapshot(p));
        }

        return stopItems;
    }

    public List<StopSnapshot> getStopItemsOfLine(long lineId){
        Linea line = getLine(lineId);
        List<Parada> stops = getStopsOfLine(line);
        return toStopItems(stops);
    }

    public List<StopSnapshot> getFavoriteStopItems(){
        List<Parada> paradasFavoritas = getFavoriteStops();
        return toStopItems(paradasFavoritas);
    }

    public Linea getLine(long lineId){
        return SugarRecord.findById(Linea.class,lineId);
    }

    public Parada getStop(long stopId){
        return SugarRecord.findById(Parada.class,stopId);
    }

    public List<Parada> getFavoriteStops(){
        // Matches rows whose favorito column equals "1" and sorts them by nombre.
        return SugarRecord.find(Parada.class,"favorito=?",new String[]{"1"},null,"nombre",null);
    }

    public List<ParadaLinea> getStopLines(long stopId){
        return getStop(stopId).getLineasParada();
    }

    /**
     * Each relation contributes its line, so the result follows the order returned by
     * getLineasParada.
     */
    public List<LineSnapshot> getLinesOfStop(long stopId){
        List<LineSnapshot> lines = new ArrayList<>();
        for (ParadaLinea pl:getStopLines(stopId)) {
            lines.add(new LineSnapshot(pl.linea));
        }

        return lines;
    }

    public List<Parada> getStopsOfLine(Linea line){
        return line.getParadas();
    }

    /**
     * Returns the changed Parada, so callers can refresh their snapshot from it.
     */
    public Parada setCustomName(long stopId,String customName){
        Parada p = getStop(stopId);
        p.setNombrePersonalizado(customName);
        return p;
    }

    public Parada setFavorite(long stopId,boolean favorite){
        Parada p = getStop(stopId);
        p.cambiarFavorito(favorite);
        return p;
    }

    private List<StopSnapshot> toStopItems(List<Parada> stops){
        List<StopSnapshot> stopItems = new ArrayList<>();
        for (Parada parada:stops) {
            stopItems.add(new StopSnapshot(parada));
        }

        return stopItems;
    }

    //obtener las paradas que pasan por lo menos por una de las lineas del array;
    public List<StopSnapshot> getStopItemsByLines(String[] lineas){
        //si el array es vacio regresar una lista vacia
        if(lineas.length == 0)
            return new ArrayList<>();

        //construir el where para la consulta
        //de la relacion lineaparada
        String where = "";

        // Builds one placeholder per value, joined by or; for {"3","7"} the loop yields "linea=?
        // or linea=?", and the same array is passed as the bound arguments.
        for (int i = 0;i < lineas.length;i++){
            where += "linea=?";
            // The separator is skipped after the last term, so the clause does not end in a
            // dangling or.
            if((i + 1) != lineas.length)
                where += " or ";
        }

        //traer todas las relaciones que cumplan con el where
        List<ParadaLinea> relaciones = SugarRecord.find(ParadaLinea.class,where,lineas,null,null,null);

        //extraer paradas de las relaciones
        List<Parada> stops = new ArrayList<>();
        // Adds one stop per matching relation; a stop on two of the given lines is kept once. The
        // order follows the query result.
        for (ParadaLinea paradaLinea: relaciones) {
            stops.add(paradaLinea.parada);
        }

        // LinkedHashSet drops any snapshot equal to an earlier one under StopSnapshot's equals
        // while keeping first-seen order, and the result is copied back into a list.
        return new ArrayList<>(new LinkedHashSet<>(toStopItems(stops)));
    }
}
