package com.branotia.cuencabus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.branotia.cuencabus.notifications.NotificationData;
import com.branotia.cuencabus.utils.AppUtils;
import com.branotia.cuencabus.utils.InfoDialogs;
import com.branotia.cuencabus.utils.SettingsPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules that notifications and the startup dialogs rest on. */
public class StartupRulesTest extends AppHost {

    private final Context context = RuntimeEnvironment.getApplication();

    private static JSONObject data(String... pairs) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    private static JSONObject rating(String date) throws Exception {
        return new JSONObject().put("info_valorar_app", true).put("fecha_recordatorio_valorar_app", date);
    }

    private static void answer(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void validateNotificationFillsEachKindsButtonsAndRefusesTheRest() throws Exception {
        JSONObject info = data("tipo", "0", "titulo", "t", "mensaje", "m");
        assertTrue(NotificationData.validateNotification(context, info));
        assertEquals("OK, entiendo", info.getString("btn_aceptar"));

        JSONObject update = data("tipo", "1", "titulo", "t", "mensaje", "m", "btn_aceptar", "Ya");
        assertTrue(NotificationData.validateNotification(context, update));
        assertEquals("Ya", update.getString("btn_aceptar"));
        assertEquals("Luego", update.getString("btn_cancelar"));

        JSONObject link = data("tipo", "2", "titulo", "t", "mensaje", "m", "link", "https://example.org/");
        assertTrue(NotificationData.validateNotification(context, link));
        assertEquals("Ir", link.getString("btn_aceptar"));
        assertTrue(link.has("btn_cancelar"));

        assertFalse(NotificationData.validateNotification(context, data("tipo", "2", "titulo", "t", "mensaje", "m")));
        assertFalse(NotificationData.validateNotification(context, data("tipo", "3", "titulo", "t", "mensaje", "m")));
        assertFalse(NotificationData.validateNotification(context, data("tipo", "uno", "titulo", "t", "mensaje", "m")));
        assertFalse(NotificationData.validateNotification(context, data("tipo", "0", "titulo", "t")));
    }

    @Test
    public void shouldRateAppOnceItsReminderDateHasCome() throws Exception {
        assertTrue(AppUtils.shouldRateApp(rating(AppUtils.today())));
        assertTrue(AppUtils.shouldRateApp(rating(AppUtils.dateAfterDays(-40))));
        assertFalse(AppUtils.shouldRateApp(rating(AppUtils.dateAfterDays(1))));
        assertFalse(AppUtils.shouldRateApp(rating("pronto")));
        assertFalse(AppUtils.shouldRateApp(rating(AppUtils.today()).put("info_valorar_app", false)));

        assertFalse(AppUtils.shouldRateApp(rating("")));
        assertEquals(AppUtils.dateAfterDays(3), SettingsPreferences.getInstance().getValues().getString("fecha_recordatorio_valorar_app"));
    }

    @Test
    public void theStartupAnswersDecideWhatIsAskedAgain() throws Exception {
        ParadasActivity main = mainScreen();
        JSONObject settings = SettingsPreferences.getInstance().getValues();

        InfoDialogs.showStatistics(main);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(settings.getBoolean("registrar_estadisticas"));
        assertFalse(settings.getBoolean("info_registro_estadisticas"));

        InfoDialogs.showRating(main);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(AppUtils.dateAfterDays(3), settings.getString("fecha_recordatorio_valorar_app"));
        assertTrue(settings.getBoolean("info_valorar_app"));

        InfoDialogs.showRating(main);
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(settings.getBoolean("info_valorar_app"));
    }
}
