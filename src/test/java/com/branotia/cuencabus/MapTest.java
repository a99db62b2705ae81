package com.branotia.cuencabus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.maps.MapView;
import com.google.android.material.tabs.TabLayout;
import com.branotia.cuencabus.screens.MapFragment;
import com.branotia.cuencabus.utils.SettingsPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The map tab: its access pass, markers, info windows, line filter and location. */
public class MapTest extends AppHost {

    private static View mapTab(ParadasActivity main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        idle();
        return fragment(main, MapFragment.class).getView();
    }

    private static boolean mapShown(View tab) {
        return tab.findViewById(R.id.layout_mapa).getVisibility() == View.VISIBLE
                && tab.findViewById(R.id.layout_acceso_mapa).getVisibility() != View.VISIBLE;
    }

    /** The titles of the markers shown. */
    private static List<String> markers(View tab) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            if (withText(tab.findViewById(R.id.mapView), String.valueOf(i)) != null) {
                shown.add(String.valueOf(i));
            }
        }
        return shown;
    }

    private static void filter(View tab, Integer... lines) {
        tab.findViewById(R.id.btn_filtro_mapa).performClick();
        MaterialDialog dialog = (MaterialDialog) dialog();
        dialog.setSelectedIndices(lines);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void theMapShowsTheStopsFiltersByLineAndLeadsToTheirTimes() throws Exception {
        ParadasActivity main = mainScreen();
        View tab = mapTab(main);
        assertFalse(mapShown(tab));

        tab.findViewById(R.id.btn_ver_video).performClick();
        idle();
        assertTrue(mapShown(tab));
        assertEquals(List.of("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"), markers(tab));

        filter(tab, 2);
        assertEquals(List.of("2", "8"), markers(tab));
        filter(tab, 0, 1, 2, 3);
        assertEquals(10, markers(tab).size());

        withText(tab, "2").performClick();
        TextView window = withText(tab, "103");
        assertEquals(List.of("103", "Estación de Autobuses", "L2EXP, L2, L3"), texts((View) window.getParent()));

        StandInServer server = new StandInServer(0, new java.io.File("src/main/assets"));
        System.setProperty("cuencabus.tiempos.url", "http://127.0.0.1:" + server.port() + "/public/PUBLICClient.svc");
        try {
            ((View) window.getParent()).performClick();
            assertEquals("Estación de Autobuses", texts(dialog().getWindow().getDecorView()).get(0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRewardOrAPassYoungerThanAnHourOpensTheMapAndAnOlderOneDoesNot() {
        ParadasActivity main = mainScreen();
        View tab = mapTab(main);
        assertFalse(mapShown(tab));

        fragment(main, MapFragment.class).onRewarded(new RewardItem() { });
        assertTrue(mapShown(tab));
        long pass = SettingsPreferences.getInstance().getValues().optLong("fecha_pase_acceso_mapa");
        assertTrue(System.currentTimeMillis() - pass < 60_000);

        SettingsPreferences.getInstance().save("fecha_pase_acceso_mapa", System.currentTimeMillis() - 61 * 60 * 1000);
        controller.pause().resume();
        assertFalse(mapShown(tab));

        SettingsPreferences.getInstance().save("fecha_pase_acceso_mapa", System.currentTimeMillis() - 59 * 60 * 1000);
        controller.pause().resume();
        assertTrue(mapShown(tab));
    }

    @Test
    public void aNewViewOfTheMapGetsItsMarkersAndFilterAgain() {
        ParadasActivity main = mainScreen();
        mapTab(main);
        MapFragment map = fragment(main, MapFragment.class);
        map.onRewarded(new RewardItem() { });
        idle();

        main.getSupportFragmentManager().beginTransaction().detach(map).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(map).commitNow();
        idle();
        assertEquals(10, markers(map.getView()).size());
        filter(map.getView(), 2);
        assertEquals(List.of("2", "8"), markers(map.getView()));

        withText(map.getView(), "2").performClick();
        int shown = ShadowDialog.getShownDialogs().size();
        ((View) withText(map.getView(), "103").getParent()).performClick();
        idle();
        assertEquals("the loading dialog and one answer", shown + 2, ShadowDialog.getShownDialogs().size());
    }

    /** Opens the map of a new main screen and gives the answer to its location request. */
    private static View answerLocation(ParadasActivity main, int answer) {
        View tab = mapTab(main);
        tab.findViewById(R.id.btn_ver_video).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), List.of(request.requestedPermissions));
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer});
        return tab;
    }

    @Test
    public void locationIsAskedForThenRefusedWithAToastOrGrantedAndEnabled() {
        ParadasActivity main = mainScreen();
        answerLocation(main, PackageManager.PERMISSION_DENIED);
        assertEquals(main.getString(R.string.informacion_sin_permisos), ShadowToast.getTextOfLatestToast());

        View tab = answerLocation((ParadasActivity) start(main.getIntent()), PackageManager.PERMISSION_GRANTED);
        ((MapView) tab.findViewById(R.id.mapView)).getMapAsync(map -> assertTrue(map.isMyLocationEnabled()));
    }
}
