/*
 * A singleton over the private ajustes SharedPreferences file. At start-up it copies eight
 * settings into an in-memory JSONObject and keeps both in step on every save. getValues returns
 * that live object, so later saves show up in it. init must run before getInstance, and a second
 * init is ignored. Each save overload commits to disk first and then updates the in-memory copy.
 */
package com.branotia.cuencabus.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsPreferences {

    private static SettingsPreferences instance;
    /**
     * Holds the eight loaded keys plus any other key saved later.
     */
    private JSONObject values = new JSONObject();
    private Context context;
    private SharedPreferences preferences;

    public static void init(Context context) { if (instance == null) instance = new SettingsPreferences(context); }

    public static SettingsPreferences getInstance() { return instance; }

    private SettingsPreferences(Context context) {
        this.context = context;
        load();
    }

    private void load() {
        // When a key is absent the defaults apply: the three info flags true,
        // registrar_estadisticas false, the reminder date empty, and the three numbers 0.
        preferences = context.getSharedPreferences("ajustes", Context.MODE_PRIVATE);

        // A stored value of a different type than the getter asks for throws ClassCastException,
        // which this catch does not handle.
        try {
            values.put("info_fuente_tiempos", preferences.getBoolean("info_fuente_tiempos", true));
            values.put("info_registro_estadisticas", preferences.getBoolean("info_registro_estadisticas", true));
            values.put("registrar_estadisticas", preferences.getBoolean("registrar_estadisticas", false));
            values.put("info_valorar_app", preferences.getBoolean("info_valorar_app", true));
            values.put("fecha_recordatorio_valorar_app", preferences.getString("fecha_recordatorio_valorar_app", ""));
            values.put("version_paradas", preferences.getInt("version_paradas", 0));
            values.put("fecha_pase_acceso_mapa", preferences.getLong("fecha_pase_acceso_mapa", 0));
            values.put("politica_privacidad", preferences.getInt("politica_privacidad", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getValues() { return values; }

    public void save(String clave, boolean valor) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(clave, valor);
        // commit writes synchronously on the calling thread, so the value is on disk before the
        // in-memory copy changes.
        editor.commit();

        try {
            // put throws only for a null key, which would by then have been written to
            // SharedPreferences.
            values.put(clave, valor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void save(String clave, String valor) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(clave, valor);
        editor.commit();

        try {
            // A null valor removes the key from both SharedPreferences and the in-memory copy
            // rather than storing null.
            values.put(clave, valor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void save(String clave, int valor) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(clave, valor);
        editor.commit();

        try {
            values.put(clave, valor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void save(String clave, long valor) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(clave, valor);
        editor.commit();

        try {
            values.put(clave, valor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
