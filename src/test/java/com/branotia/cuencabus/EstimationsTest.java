package com.branotia.cuencabus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.branotia.cuencabus.data.TransportRepository;
import com.branotia.cuencabus.database.models.Parada;
import com.branotia.cuencabus.estimations.EstimationCallback;
import com.branotia.cuencabus.estimations.EstimationManager;
import com.branotia.cuencabus.estimations.SoapEstimationService;
import com.branotia.cuencabus.screens.StopsFragment;
import com.branotia.cuencabus.snapshots.StopSnapshot;
import com.orm.SugarRecord;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import standin.StandInServer;

/** Arrival times: a tapped stop's times from the estimation server's stand-in, and their rules. */
public class EstimationsTest extends AppHost {

    /** The stand-in server, from the project's data less the lines past the first `lines`. */
    private static StandInServer server(int lines) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/paradas_linea.json")), StandardCharsets.UTF_8));
        while (data.getJSONArray("paradas_linea").length() > lines) {
            data.getJSONArray("paradas_linea").remove(lines);
        }
        File assets = Files.createTempDirectory("assets").toFile();
        Files.write(new File(assets, "paradas_linea.json").toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        StandInServer server = new StandInServer(0, assets);
        System.setProperty("cuencabus.tiempos.url", "http://127.0.0.1:" + server.port() + "/public/PUBLICClient.svc");
        return server;
    }

    /** Taps the Estación de Autobuses stop (L2EXP, L2, L3) in line L2's stops. */
    private static ParadasActivity tapStation() {
        ParadasActivity main = mainScreen();
        View lines = fragment(main, StopsFragment.class).getView();
        row(lines, 1).performClick();
        row(lines, 2).performClick();
        return main;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aTappedStopShowsTheTimesOfEachOfItsLines() throws Exception {
        StandInServer server = server(3);
        try {
            tapStation();
            List<String> shown = texts(dialog().getWindow().getDecorView());

            String times = "(en parada|menos de 1 min|\\d+ min) \\| \\d+ min";
            assertEquals(9, shown.size());
            assertEquals(List.of("Estación de Autobuses", "L2EXP", "Estación de Autobuses"), shown.subList(0, 3));
            assertTrue(shown.get(3), shown.get(3).matches(times));
            assertEquals(List.of("L2", "Los Palancares"), shown.subList(4, 6));
            assertTrue(shown.get(6), shown.get(6).matches(times));
            assertEquals(List.of("L3", "Sin servicio"), shown.subList(7, 9));
            assertEquals("", server.lastRequest.get("linea"));
            assertEquals("103", server.lastRequest.get("nodo"));
        } finally {
            server.stop();
        }
    }

    private static SoapObject line(String code, String... seconds) {
        SoapObject line = new SoapObject("", "LineEstimation");
        if (code != null) {
            line.addProperty("line", code);
        }
        for (String value : seconds) {
            line.addProperty("Estimation", new SoapObject("", "Estimation").addProperty("seconds", value));
        }
        return line;
    }

    @Test
    public void parseResponsePhrasesTheTimesAndKeepsWhatItCanOfBadEntries() throws Exception {
        SoapObject response = new SoapObject("", "Result")
                .addProperty("l", line(null, "60"))
                .addProperty("l", line("L1", "0", "30", "90", "600"))
                .addProperty("l", line("L2", "120", "pronto"));

        JSONObject parsed = new SoapEstimationService().parseResponse(response);

        assertFalse(parsed.getBoolean("error"));
        assertEquals(2, parsed.getInt("numero_lineas"));
        JSONArray l1 = parsed.getJSONArray("lineas").getJSONObject(0).getJSONArray("tiempos");
        assertEquals(List.of("en parada", "menos de 1 min", "2 min", "10 min"), List.of(l1.getJSONObject(0).getString("frase_tiempo"),
                l1.getJSONObject(1).getString("frase_tiempo"), l1.getJSONObject(2).getString("frase_tiempo"), l1.getJSONObject(3).getString("frase_tiempo")));
        JSONObject l2 = parsed.getJSONArray("lineas").getJSONObject(1);
        assertEquals("L2", l2.getString("codigo"));
        assertEquals("2 min", l2.getJSONArray("tiempos").getJSONObject(0).getString("frase_tiempo"));
        assertEquals("Sin datos", l2.getJSONArray("tiempos").getJSONObject(1).getString("frase_tiempo"));
        assertEquals(2, parsed.getJSONArray("lineas").length());

        JSONObject none = new SoapEstimationService().parseResponse(null);
        assertEquals(0, none.getInt("numero_lineas"));
        assertFalse(none.getBoolean("error"));
        assertFalse(none.has("lineas"));
    }

    @Test
    public void withoutNetworkARetryAsksAgainAndAServerDownShowsTheServerError() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(manager);
        NetworkInfo network = manager.getActiveNetworkInfo();
        connectivity.setActiveNetworkInfo(null);
        tapStation();
        Dialog offline = dialog();
        assertEquals("No hay conexión a internet.", message(offline));

        connectivity.setActiveNetworkInfo(network);
        ((AlertDialog) offline).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("El servidor de tiempos no responde. Inténtalo más tarde.", message(dialog()));
    }

    @Test
    public void aLineInServiceWithNoTimesStillShowsTheStopsTimesDialog() throws Exception {
        tapStation();
        dialog().dismiss();

        EstimationManager.getInstance().onSuccess("peticion_desde_paradas",
                new SoapEstimationService().parseResponse(new SoapObject("", "Result").addProperty("l", line("L2"))));

        assertEquals(List.of("Estación de Autobuses", "L2EXP", "Sin servicio", "L2", "Los Palancares", "L3", "Sin servicio"),
                texts(dialog().getWindow().getDecorView()));
    }

    @Test
    public void cancellingTheLoadingDialogDropsTheTimes() throws Exception {
        StandInServer server = server(4);
        try {
            tapStation();
            dialog().cancel();
            assertNull(dialog());

            boolean[] called = {false};
            SoapEstimationService service = new SoapEstimationService();
            StopSnapshot stop = new StopSnapshot(SugarRecord.find(Parada.class, "codigo=?", "103").get(0));
            service.fetchEstimations(TransportRepository.getInstance().getLinesOfStop(stop.stopId), stop, "prueba", new EstimationCallback() {
                @Override
                public void onSuccess(String action, JSONObject response) {
                    called[0] = true;
                }

                @Override
                public void onError(String action) {
                    called[0] = true;
                }
            });
            service.cancel();
            idle();
            assertFalse(called[0]);
        } finally {
            server.stop();
        }
    }
}
