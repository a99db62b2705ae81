/*
 * Builds a GetEstimationByNode SOAP request for one line at a stop, runs it on a
 * NodeEstimationTask, and converts the reply into JSON. The result is an object with lineas,
 * numero_lineas and error. Each line holds codigo, en_servicio and a tiempos list of frase_tiempo
 * and minutos. A failure inside one line is reported: that line either ends with a Sin datos entry
 * or is taken off the count. A failure outside the loop sets error to true.
 */
package com.branotia.cuencabus.estimations;

import com.branotia.cuencabus.snapshots.LineSnapshot;
import com.branotia.cuencabus.snapshots.StopSnapshot;
import com.branotia.cuencabus.utils.ErrorReporter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SoapEstimationService implements EstimationService {

    /** The request in flight, which cancel stops. */
    SoapRequestTask task;

    @Override
    public void fetchEstimations(List<LineSnapshot> lines, StopSnapshot stop, String action,
                                 EstimationCallback callback) {
        // Only lines.get(0) is used, so an empty list throws before any request is made, and later
        // lines are ignored.
        SoapObject request = buildRequest(lines.get(0), stop);
        // Each fetch replaces the stored task, so cancel reaches only the most recent one.
        task = new NodeEstimationTask(this, "GetEstimationByNode", request, callback, action);
        task.execute();
    }

    private SoapObject buildRequest(LineSnapshot line, StopSnapshot stop) {
        // Both branches add the same four properties in the same order, with only linea differing.
        // SoapRequestTask copies them by index in this order.
        if (line.code.equals("L2EXP")) {
            // Caso especial: bus exp no requiere línea en la petición
            SoapObject request = new SoapObject();
            request.addProperty("crc", line.uuid);
            request.addProperty("linea", "");
            request.addProperty("tipo", 1);
            request.addProperty("nodo", stop.code);
            return request;
        } else {
            // Resto de líneas
            SoapObject request = new SoapObject();
            request.addProperty("crc", line.uuid);
            request.addProperty("linea", line.code);
            request.addProperty("tipo", 1);
            request.addProperty("nodo", stop.code);
            return request;
        }
    }

    /**
     * A null response yields numero_lineas 0 and error false with no lineas key, so readers cannot
     * assume lineas exists.
     */
    public JSONObject parseResponse(SoapObject response) {
        // Objeto principal
        JSONObject info = new JSONObject();

        try {
            // JSON array de líneas
            JSONArray lineas = new JSONArray();

            if (response != null) {
                // Obtiene el total de respuestas
                int totalLineas = response.getPropertyCount();

                // Obtiene los datos de las líneas
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    // Datos de una línea
                    JSONObject lineaInfo = new JSONObject();

                    // JSON array de tiempos estimados
                    JSONArray tiempos = new JSONArray();

                    // Each line has its own try, so one bad entry does not discard the lines
                    // already parsed or those after it.
                    try {
                        // Datos de la línea
                        SoapObject datosLinea = (SoapObject) response.getProperty(i);

                        // Agrega el código de la línea
                        lineaInfo.put("codigo", datosLinea.getProperty("line").toString());
                        lineaInfo.put("en_servicio", true);

                        // Obtiene los tiempos de la línea
                        for (int j = 1; j < datosLinea.getPropertyCount(); j++) {
                            // Datos de un tiempo
                            SoapObject datosTiempo = (SoapObject) datosLinea.getProperty(j);

                            // Properties from index 1 on are read as time entries. A null one is
                            // skipped. One that is not a SoapObject, or that lacks seconds, throws
                            // and sends the whole line to the fallback below.
                            if (datosTiempo != null) {
                                String segundos = datosTiempo.getProperty("seconds").toString();
                                // seconds must parse as an int, or NumberFormatException moves the
                                // line to the fallback; 150 seconds gives 2.5 minutes.
                                float minutos = Integer.parseInt(segundos) / 60f;
                                String fraseTiempo;

                                // Exactly 0 seconds gives en parada. Anything below 60 seconds,
                                // negatives included, gives menos de 1 min. From 60 seconds up the
                                // minutes are rounded: 150 s is 2.5, shown as 3 min, and 89 s is
                                // about 1.48, shown as 1 min.
                                if (minutos == 0) {
                                    fraseTiempo = "en parada";
                                } else if (minutos < 1) {
                                    fraseTiempo = "menos de 1 min";
                                } else {
                                    fraseTiempo = String.format("%d min", Math.round(minutos));
                                }

                                // Datos de la estimación
                                JSONObject tiempoInfo = new JSONObject();
                                tiempoInfo.put("frase_tiempo", fraseTiempo);
                                // minutos keeps the unrounded fraction, such as 2.5, while the
                                // phrase shows the rounded value.
                                tiempoInfo.put("minutos", minutos);

                                tiempos.put(tiempoInfo);
                            }
                        }

                        lineaInfo.put("tiempos", tiempos);
                        lineas.put(lineaInfo);
                    } catch (Exception e) {
                        ErrorReporter.report(e, "Error de una linea en el parser | " + response.toString());

                        try {
                            // Si la línea ya tiene código se agrega sin tiempos; si no, se descuenta del total
                            if (lineaInfo.has("codigo")) {
                                lineaInfo.put("en_servicio", true);

                                JSONObject tiempoInfo = new JSONObject();
                                tiempoInfo.put("frase_tiempo", "Sin datos");
                                tiempoInfo.put("minutos", -1);

                                // tiempos may already hold entries added before the failure, and
                                // this Sin datos entry, with minutos -1, is appended after them.
                                tiempos.put(tiempoInfo);

                                lineaInfo.put("tiempos", tiempos);
                                lineas.put(lineaInfo);
                            } else {
                                // The count never goes below 0. Lines kept with Sin datos still
                                // count, but a line dropped here does not.
                                totalLineas = totalLineas > 0 ? --totalLineas : 0;
                            }
                        } catch (Exception json) {
                            json.printStackTrace();
                        }
                    }
                }

                info.put("lineas", lineas);
                info.put("numero_lineas", totalLineas);
                info.put("error", false);
            } else {
                info.put("numero_lineas", 0);
                info.put("error", false);
            }
        } catch (Exception e) {
            ErrorReporter.report(e, "Error fatal en el parser | " + (response != null ? response.toString() : "Los datos del servidor vienen a null"));

            try {
                // Keys already written to info stay; only error is forced to true.
                info.put("error", true);
            } catch (JSONException json) {
                json.printStackTrace();
            }
        }

        return info;
    }

    @Override
    public void cancel() {
        // The actual cancellation is done through EstimationCanceller on the task field.
        EstimationCanceller.cancel(this);
    }
}
