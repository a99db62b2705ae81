package com.branotia.cuencabus.screens;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.branotia.cuencabus.R;
import com.branotia.cuencabus.data.TransportRepository;
import com.branotia.cuencabus.snapshots.StopSnapshot;
import com.branotia.cuencabus.database.models.ParadaLinea;
import com.branotia.cuencabus.estimations.EstimationManager;
import com.branotia.cuencabus.utils.ErrorReporter;
import com.branotia.cuencabus.utils.SettingsPreferences;

import dmax.dialog.SpotsDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base especializada con soporte para abrir el diálogo de consulta de tiempos
 * y registrar la acción en estadísticas
 */
public class StopTimesFragment extends Fragment {
    protected LocalBroadcastManager broadcastManager;
    protected EstimationManager timesService;
    protected TransportRepository stopRepository;
    protected StopSnapshot selectedStop;
    protected String origin;
    protected View rootView;
    protected AlertDialog loadingDialog;
    private BroadcastReceiver timesReceiver;
    private FirebaseAnalytics analytics;

    /**
     * Busca y carga los horarios e instantes de arribo de unidades
     * a la parada indicada.
     * @param stop la parada
     */
    protected void loadTimes(StopSnapshot stop) {
        // A new loading dialog is built on every call. It replaces the previous reference, which
        // the receiver dismisses and nulls on each response.
        loadingDialog = new SpotsDialog.Builder()
                .setContext(getActivity())
                .setMessage(R.string.consultando_tiempos)
                .setTheme(R.style.DialogoCargando)
                .build();
        // Cancelling the loading dialog also cancels the pending request.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                timesService.cancel();
            }
        });
        // selectedStop is set before the request because the times dialog and the retry button
        // both read it. Only dismissing the times dialog or pressing OK on the error dialog clears
        // it.
        selectedStop = stop;

        try {
            // The loading dialog and analytics logging happen only when the request starts. A
            // false result offers a retry. Any exception, including one from getLinesOfStop, shows
            // the no-service error instead.
            boolean connected = timesService.requestEstimations(stopRepository.getLinesOfStop(selectedStop.stopId), selectedStop, origin);
            if (connected) {
                loadingDialog.show();
                logSelection(stop);
            } else {
                showErrorDialog(R.string.error_sin_internet, true);
            }
        } catch (Exception e) {
            showErrorDialog(R.string.error_parada_sin_servicios, true);
        }
    }

    /**
     * Crea y muestra el diálogo de tiempos con la respuesta obtenida
     *
     * @param respuesta horarios de llegada a la parada
     */
    private void showTimesDialog(JSONObject respuesta) {
        try {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View dialogView = inflater.inflate(R.layout.dialogo_tiempos, null, false);
            TextView txtParada = dialogView.findViewById(R.id.nombreParada);
            txtParada.setText(selectedStop.name);

            ViewGroup paradaLineas = dialogView.findViewById(R.id.lineas_parada);

            View lineaItemView;
            // Every line of the stop gets exactly one row: its times when a matching in-service
            // entry exists, otherwise a no-service row.
            for (ParadaLinea paradaLinea : stopRepository.getStopLines(selectedStop.stopId)) {
                boolean tieneTiempos = false;
                JSONObject linea = new JSONObject();
                // The loop bound is numero_lineas, not the array length. A failure in this loop
                // lands in the catch below, so no dialog is shown.
                if (respuesta.getInt("numero_lineas") > 0) {
                    for (int i = 0; i < respuesta.getInt("numero_lineas"); i++) {
                        linea = respuesta.getJSONArray("lineas").getJSONObject(i);
                        if (linea.getBoolean("en_servicio") && linea.getString("codigo").equals(paradaLinea.linea.codigo)) {
                            tieneTiempos = true;
                            break;
                        }
                    }

                    if (tieneTiempos) {
                        lineaItemView = inflater.inflate(R.layout.item_tiempo, null, false);
                        TextView txtLinea = lineaItemView.findViewById(R.id.codigo);
                        txtLinea.setText(paradaLinea.linea.codigo);
                        txtLinea = lineaItemView.findViewById(R.id.direccion);
                        txtLinea.setText(paradaLinea.direccion.nombre);
                        txtLinea = lineaItemView.findViewById(R.id.tiempo);

                        String tiempo = "";
                        for (int j = 0; j < linea.getJSONArray("tiempos").length(); j++) {
                            tiempo += " | " + linea.getJSONArray("tiempos").getJSONObject(j).getString("frase_tiempo");
                        }
                        // Removes the leading " | ". With the phrases "5 min" and "12 min", " | 5
                        // min | 12 min" becomes "5 min | 12 min". No times leave the text empty.
                        if (!tiempo.isEmpty())
                            tiempo = tiempo.substring(3, tiempo.length());
                        txtLinea.setText(tiempo);

                        paradaLineas.addView(lineaItemView);
                    }
                }

                // tieneTiempos is still false when numero_lineas is 0 or when no entry with the
                // same code is in service.
                if (!tieneTiempos) {
                    lineaItemView = inflater.inflate(R.layout.item_tiempo_sin_servicio, null, false);
                    TextView txtLinea = lineaItemView.findViewById(R.id.codigo);
                    txtLinea.setText(paradaLinea.linea.codigo);

                    paradaLineas.addView(lineaItemView);
                }
            }

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            builder.setView(dialogView);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    selectedStop = null;
                }
            });
            builder.show();
        } catch (Exception e) {
            // The raw response is included in the report, and no dialog is shown in this case.
            ErrorReporter.report(e, "Error el mostrar el diálogo de tiempos | " + respuesta.toString());
        }
    }

    /**
     * Reserva recursos para usar el mecanismo de consulta de tiempos
     * últimas estimaciones conocidas y el sistema de difusión de mensajes
     * entre módulos
     */
    protected void initServices() {
        timesService = EstimationManager.getInstance();
        stopRepository = TransportRepository.getInstance();
        broadcastManager = LocalBroadcastManager.getInstance(getContext());

        // The receiver filters on origin, so subclasses must set origin before this runs. The
        // constructors shown do that.
        createReceiver();
    }

    /**
     * Crea la vista de contenido del fragmento; la implementan las subclases
     *
     * @param inflater inflador del contenido que se va a agregar
     * @param container contenedor de las vistas de este fragmento
     *
     * @return vista del contenido
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Subclasses must override this, because the base body throws.
        throw null;
    }

    /**
     * Método de notificación de finalización de la construcción del fragmento
     * para que las subclases completen su inicialización
     */
    protected void onContentReady() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the content exists before onContentReady runs. analytics stays null until
        // initAnalytics, and logSelection skips logging while it is null.
        rootView = createContentView(inflater, container);
        onContentReady();
        initAnalytics();
        return rootView;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();

        super.onDestroy();
    }

    private void initAnalytics() {
        try {
            // Analytics is created only when this setting is true. org.json's getBoolean throws
            // when the key is missing or not boolean, and analytics then stays null.
            if (SettingsPreferences.getInstance().getValues().getBoolean("registrar_estadisticas")) {
                analytics = FirebaseAnalytics.getInstance(getContext());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registra la consulta de tiempos para que sea parte de las estadísticas de uso
     *
     * @param stop parada seleccionada
     */
    private void logSelection(StopSnapshot stop) {
        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, stop.code);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, stop.name);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "consultar_tiempos");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    /**
     * Crea e inicia la regsitración del receptor del mensaje
     * de presentación de tiempos de uno o más tiempos
     */
    private void createReceiver() {
        // A new view of the same fragment replaces the receiver of the earlier one.
        unregisterReceiver();
        timesReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The loading dialog is closed on every response, whether it is an error or not.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // When the extra is absent, the response is treated as a success.
                boolean error = intent.getBooleanExtra("datos_tiempos_error", false);
                if (error) {
                    showErrorDialog(R.string.error_en_servidor, true);
                } else {
                    try {
                        showTimesDialog(new JSONObject(intent.getStringExtra("datos_tiempos")));
                    } catch (JSONException e) {
                        // Malformed JSON counts as a server error, with the retry offered.
                        showErrorDialog(R.string.error_en_servidor, true);
                    }
                }
            }
        };

        registerReceiver();
    }

    /**
     * Comienza a procesar el mensaje de visualización de tiempos
     */
    private void registerReceiver() {
        // The action is origin, the same string passed to requestEstimations, so each screen
        // handles only responses tagged with its own origin.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(timesReceiver,
                new IntentFilter(origin));
    }

    /**
     * Finaliza el proceso de recepción del mensaje de visualización de tiempos
     */
    private void unregisterReceiver() {
        // The null check allows this to run even if createReceiver never did.
        if (timesReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(timesReceiver);
        }
    }

    /**
     * Crea un mensaje de error que se presenta al usuario cuando no
     * se ha podido cargar los tiempos
     *
     * @param mensaje mensaje del error
     * @param permitirReintentar indica si se presenta la opción de reintento
     */
    private void showErrorDialog(int mensaje, boolean permitirReintentar) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setIcon(R.drawable.ic_announcement_black_24dp);
        builder.setTitle(R.string.dialogo_error_titulo);
        builder.setMessage(mensaje);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedStop = null;
            }
        });
        if (permitirReintentar) {
            builder.setNegativeButton(R.string.palabra_reintentar, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry reuses selectedStop. It is still set here because only the OK button
                    // or dismissing the times dialog clears it.
                    loadTimes(selectedStop);
                }
            });
        }
        builder.show();
    }
}
