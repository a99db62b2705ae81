/*
 * A singleton that checks connectivity, starts an estimation fetch through the injected service,
 * and turns the outcome into a local broadcast whose intent action is the caller's action string.
 * A cancelled flag is set by cancel and cleared by each new request, so callbacks arriving after a
 * cancel are dropped. init must run before getInstance, which returns null until then. Later init
 * calls are ignored and keep the first context and service.
 */
package com.branotia.cuencabus.estimations;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branotia.cuencabus.snapshots.LineSnapshot;
import com.branotia.cuencabus.snapshots.StopSnapshot;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EstimationManager implements EstimationCallback {

    private static EstimationManager instance;
    private Context context;
    private LocalBroadcastManager broadcastManager;
    private boolean cancelled = false;
    private final EstimationService service;

    public static void init(Context context, EstimationService service) {
        if (instance == null) instance = new EstimationManager(context, service);
    }

    public static EstimationManager getInstance() { return instance; }

    private EstimationManager(Context context, EstimationService service) {
        this.context = context;
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
        this.service = service;
    }

    public boolean requestEstimations(List<LineSnapshot> lines, StopSnapshot stop, String action) {
        // Returns false without touching the service when NetworkStatus reports no connection, so
        // the caller knows no broadcast will follow.
        if (!NetworkStatus.isConnected(context)) return false;

        // Cleared before fetching so that the result of this request is delivered even after an
        // earlier cancel.
        cancelled = false;
        service.fetchEstimations(lines, stop, action, this);

        return true;
    }

    public void cancel() {
        cancelled = true;
        service.cancel();
    }

    @Override
    public void onSuccess(String action, JSONObject tiempos) {
        if (cancelled) return;

        try {
            Intent intent = new Intent(action);
            intent.putExtra("datos_tiempos", tiempos.toString());
            // If the parsed object has no error key, getBoolean throws, and nothing is broadcast;
            // the exception is only printed.
            intent.putExtra("datos_tiempos_error", tiempos.getBoolean("error"));

            broadcastManager.sendBroadcast(intent);
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    @Override
    public void onError(String action) {
        if (cancelled) return;

        Intent intent = new Intent(action);
        // On failure only the error flag is sent; receivers get no datos_tiempos extra.
        intent.putExtra("datos_tiempos_error", true);
        broadcastManager.sendBroadcast(intent);
    }
}
