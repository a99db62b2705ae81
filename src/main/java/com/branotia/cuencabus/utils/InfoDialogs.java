package com.branotia.cuencabus.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.branotia.cuencabus.R;

public class InfoDialogs {

    /**
     * Informational dialog whose only button does nothing else.
     */
    public static void showInfo(Context context) {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
        dialogo.a(R.drawable.ic_announcement_black_24dp);
        dialogo.c(R.string.dialogo_informacion_titulo);
        dialogo.b(R.string.informacion_fuente_tiempos);
        dialogo.c(R.string.palabra_ok_entiendo, new EmptyClickListener());
        dialogo.c();
    }

    /**
     * The yes and no answers each write a different set of statistics preferences.
     */
    public static void showStatistics(Context context) {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
        dialogo.a(R.drawable.ic_announcement_black_24dp);
        dialogo.c(R.string.dialogo_registrar_estadisticas_titulo);
        dialogo.b(R.string.informacion_registro_estadisticas);
        dialogo.c(android.R.string.yes, new StatisticsAcceptListener());
        dialogo.a(android.R.string.no, new StatisticsDeclineListener());
        dialogo.a(false);
        dialogo.c();
    }

    /**
     * Three answers: rate now, remind later or never.
     */
    public static void showRating(Context context) {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
        dialogo.a(R.drawable.estrella);
        dialogo.c(R.string.dialogo_valorar_app);
        dialogo.b(R.string.informacion_valorar_app);
        dialogo.c(R.string.valorar, new RateAppListener(context));
        dialogo.a(R.string.luego, new RemindLaterListener());
        dialogo.b(R.string.nunca, new NeverRateListener());
        dialogo.c();
    }
}
