/*
 * Rebuilds the line, stop and line-stop tables from bundled JSON assets while keeping the user's
 * favorite stops and custom stop names. All the work happens in the constructor: user data is
 * collected by stop code, the three tables are emptied, and then lines, stops and the per-line
 * stop sequences are saved in that order. The stop code is the key that carries user data across
 * the rebuild, because every row is recreated. Any exception ends the remaining steps and is
 * passed to ErrorReporter instead of reaching the caller.
 */
package com.branotia.cuencabus.data;

import android.content.Context;

import com.orm.SugarRecord;
import com.branotia.cuencabus.database.models.Linea;
import com.branotia.cuencabus.database.models.Parada;
import com.branotia.cuencabus.database.models.ParadaLinea;
import com.branotia.cuencabus.utils.ErrorReporter;
import com.branotia.cuencabus.utils.JsonAssetLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Construcción de la base de datos desde los Json de lineas, paradas y lineasParada
 */
public class InitialDataLoader {
    private ArrayList<String> paradasFavoritas = new ArrayList<>();
    private JSONObject nombresPersonalizados = new JSONObject();

    public InitialDataLoader(Context context){
        try{
            // Must run before limpiarTablas, which deletes the rows these values are read from.
            recogerNombresPersonalizadosFavoritos();
            limpiarTablas();
            cargarLineas(context);
            cargarParadas(context);
            // Runs last because each relation looks up its line and its stops by code among the
            // rows just saved.
            cargarParadasLineas(context);

        }catch (Exception e){
            ErrorReporter.report(e,"Error en la carga inicial");
        }
    }

    private void limpiarTablas(){
        // Relations are deleted before the lines and stops they point to.
        SugarRecord.deleteAll(ParadaLinea.class);
        SugarRecord.deleteAll(Linea.class);
        SugarRecord.deleteAll(Parada.class);
    }

    private void recogerNombresPersonalizadosFavoritos() throws JSONException{
        List<Parada> paradas = SugarRecord.listAll(Parada.class,"nombre");
        for (Parada p:paradas) {
            if(p.favorito)
                paradasFavoritas.add(p.codigo);
            String nombrePersonalizado = p.nombrePersonalizado;
            // Null or empty custom names are skipped, so only real overrides are restored.
            if(nombrePersonalizado != null && !nombrePersonalizado.equals(""))
                nombresPersonalizados.put(p.codigo,p.nombrePersonalizado);
        }
    }

    private void cargarLineas(Context context) throws JSONException{
        //cargar los datos de lineas
        JSONObject jsonLineas = JsonAssetLoader.load("lineas.json",context);

        for (int i = 0; i < jsonLineas.getJSONArray("lineas").length(); i++) {
            JSONObject jsonLinea = jsonLineas.getJSONArray("lineas").getJSONObject(i);
            String codigo = jsonLinea.getString("codigo");
            String nombre = jsonLinea.getString("nombre");
            String descripcion = jsonLinea.getString("descripcion");
            int orden = jsonLinea.getInt("orden");
            // uuid is optional in the asset, and a missing key is stored as an empty string.
            String uuid = jsonLinea.has("uuid") ? jsonLinea.getString("uuid") : "";
            Linea linea = new Linea(codigo,nombre,descripcion,orden,uuid);
            linea.save();
        }
    }

    private void cargarParadas(Context context) throws JSONException{
        //cargar las paradas
        JSONObject jsonParadas  = JsonAssetLoader.load("paradas.json",context);
        for (int i = 0; i < jsonParadas.getJSONArray("paradas").length(); i++){
            JSONObject jsonParada = jsonParadas.getJSONArray("paradas").getJSONObject(i);
            String codigo = jsonParada.getString("codigo");
            String nombre = jsonParada.getString("nombre");
            // Restores the saved custom name for this code, or an empty string when there was
            // none.
            String nombrePersonalizado = nombresPersonalizados.has(jsonParada.getString("codigo")) ? nombresPersonalizados.getString(jsonParada.getString("codigo")) :"";
            Double latitud = jsonParada.getDouble("latitud");
            Double longitud = jsonParada.getDouble("longitud");
            // Favorite state comes back only for codes present in the new asset; a favorite whose
            // code is no longer listed is dropped.
            boolean favorito = paradasFavoritas.contains(jsonParada.getString("codigo"));
            String uuid = jsonParada.has("uuid") ? jsonParada.getString("uuid") : "";
            Parada parada = new Parada(codigo,nombre,nombrePersonalizado,latitud,longitud,favorito,uuid);
            parada.save();
        }
    }

    private void cargarParadasLineas(Context context) throws JSONException{
        //cargar el recorrido o trayecto de cada linea
        JSONObject jsonParadasLinea = JsonAssetLoader.load("paradas_linea.json",context);
        for (int i = 0; i < jsonParadasLinea.getJSONArray("paradas_linea").length(); i++) {
            JSONObject jsonLinea = jsonParadasLinea.getJSONArray("paradas_linea").getJSONObject(i);
            List<Linea> lineas = SugarRecord.find(Linea.class,"codigo=?",jsonLinea.getString("linea"));
            // get(0) throws when no line has this code, and that aborts the whole load through the
            // constructor's catch.
            Linea linea = lineas.get(0);

            for(int j = 0; j < jsonLinea.getJSONArray("paradas").length(); j++){
                JSONObject jsonParada = jsonLinea.getJSONArray("paradas").getJSONObject(j);
                List<Parada> paradas = SugarRecord.find(Parada.class,"codigo=?",jsonParada.getString("parada"));
                Parada parada = paradas.get(0);
                List<Parada> direcciones = SugarRecord.find(Parada.class,"codigo=?",jsonParada.getString("direccion"));
                Parada direccion = direcciones.get(0);
                // Both fields are optional: tiempo defaults to -1, and trayectos is stored as its
                // JSON array text when present and as null otherwise.
                int tiempo = jsonParada.has("tiempo") ? jsonParada.getInt("tiempo") : -1;
                String trayectos = jsonParada.has("trayectos") ? jsonParada.getJSONArray("trayectos").toString() : null;

                ParadaLinea paradaLinea = new ParadaLinea(parada,linea,direccion,jsonParada.getInt("orden"),tiempo,trayectos);
                paradaLinea.save();
            }
        }
    }
}
