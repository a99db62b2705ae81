package com.branotia.cuencabus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.branotia.cuencabus.notifications.ServicioNotificaciones;
import com.branotia.cuencabus.utils.AppUtils;
import com.branotia.cuencabus.utils.SettingsPreferences;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.StandInServer;

/** The privacy policy, the startup dialogs, the menu, push notifications and error reports. */
public class StartupTest extends AppHost {

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    /** A push message, as Firebase hands it to the app's messaging service. */
    private static void push(String title, String body, String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        Robolectric.buildService(ServicioNotificaciones.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        idle();
    }

    private static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void thePolicyShowsUntilAcceptedAndAgainFromTheMenu() {
        ParadasActivity main = mainScreen();

        Activity policy = launch();
        assertTrue(policy.isFinishing());
        assertTrue(next(policy) instanceof ParadasActivity);

        shadowOf(main).clickMenuItem(R.id.action_politica_privacidad);
        assertTrue(main.isFinishing());
        policy = next(main);
        assertTrue(policy instanceof PoliticaPrivacidadActivity);
        assertEquals(View.VISIBLE, policy.findViewById(R.id.parent).getVisibility());
        withText(policy.findViewById(R.id.parent), "Aceptar").performClick();
        assertTrue(next(policy) instanceof ParadasActivity);
    }

    @Test
    public void startupDialogsComeOnePerStartInTheirOrder() {
        ParadasActivity main = mainScreen();
        assertEquals(main.getString(R.string.informacion_fuente_tiempos), message(dialog()));
        dialog().dismiss();

        Activity second = start(main.getIntent());
        assertEquals(main.getString(R.string.informacion_registro_estadisticas), message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(SettingsPreferences.getInstance().getValues().optBoolean("registrar_estadisticas"));

        start(main.getIntent());
        assertNull(dialog());
        assertEquals(AppUtils.dateAfterDays(3), SettingsPreferences.getInstance().getValues().optString("fecha_recordatorio_valorar_app"));

        SettingsPreferences.getInstance().save("fecha_recordatorio_valorar_app", AppUtils.today());
        Activity fourth = start(main.getIntent());
        assertEquals(main.getString(R.string.informacion_valorar_app), message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.url_play_store), opened(fourth));
        start(main.getIntent());
        assertNull(dialog());
    }

    @Test
    public void theMenuOpensHelpShareAndAbout() {
        ParadasActivity main = mainScreen();

        shadowOf(main).clickMenuItem(R.id.action_ayuda);
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("BSAyuda"));

        shadowOf(main).clickMenuItem(R.id.action_compartir);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.compartir_asunto), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(main.getString(R.string.compartir_mensaje), share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(main).clickMenuItem(R.id.action_acerca_de);
        Activity about = next(main);
        assertEquals("Versión 1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
        about.findViewById(R.id.img_facebook).performClick();
        assertEquals(main.getString(R.string.link_facebook), opened(about));
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    @Test
    public void pushMessagesShowTheirDialogsWithTheirButtons() {
        ParadasActivity main = mainScreen();

        push("Nueva versión", "Ya puedes actualizar", "tipo", "1");
        Dialog update = dialog();
        assertEquals("Ya puedes actualizar", message(update));
        assertEquals("Luego", ((AlertDialog) update).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(update, DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.url_play_store), opened(main));

        push("Enlace", "Mira esto", "tipo", "2", "link", "https://example.org/", "btn_aceptar", "Abrir");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://example.org/", opened(main));

        push("Enlace", "Sin enlace", "tipo", "2");
        assertNull(dialog());

        Intent withNews = new Intent(main.getIntent()).putExtra("tipo", "0").putExtra("titulo", "Aviso").putExtra("mensaje", "Hoy hay huelga");
        start(withNews);
        assertEquals("Hoy hay huelga", message(dialog()));
        assertEquals("OK, entiendo", ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        start(new Intent(main.getIntent()).putExtra("tipo", "0").putExtra("titulo", "Aviso"));
        assertEquals(main.getString(R.string.informacion_registro_estadisticas), message(dialog()));
    }

    @Test
    public void aRefusedPushMessageIsReportedToTheErrorTracker() throws Exception {
        StandInServer server = new StandInServer(0, new File("src/main/assets"));
        System.setProperty("sentry.dsn", "http://public:secret@127.0.0.1:" + server.port() + "/1?async=false");
        try {
            ((Aplicacion) RuntimeEnvironment.getApplication()).initSentry();
            mainScreen();
            dialog().dismiss();

            push("Raro", "Tipo desconocido", "tipo", "7");

            assertNull(dialog());
            assertEquals(1, server.events.size());
            assertTrue(server.events.get(0), server.events.get(0).startsWith("Mensaje: Error al validar la integridad de los datos de la notificación"));
        } finally {
            System.clearProperty("sentry.dsn");
            server.stop();
        }
    }
}
