/*
 * Builds and shows three alert dialogs straight away. Their button listeners record the user's
 * choice in SettingsPreferences, except the info dialog's, whose button only closes it.
 */
package com.branotia.cuencabus.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.branotia.cuencabus.R;

public class InfoDialogs {

    public static void showInfo(Context context) {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
        dialogo.setIcon(R.drawable.ic_announcement_black_24dp);
        dialogo.setTitle(R.string.dialogo_informacion_titulo);
        dialogo.setMessage(R.string.informacion_fuente_tiempos);
        dialogo.setPositiveButton(R.string.palabra_ok_entiendo, new EmptyClickListener());
        dialogo.show();
    }

    public static void showStatistics(Context context) {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
        dialogo.setIcon(R.drawable.ic_announcement_black_24dp);
        dialogo.setTitle(R.string.dialogo_registrar_estadisticas_titulo);
        dialogo.setMessage(R.string.informacion_registro_estadisticas);
        dialogo.setPositiveButton(android.R.string.yes, new StatisticsAcceptListener());
        dialogo.setNegativeButton(android.R.string.no, new StatisticsDeclineListener());
        // The dialog cannot be cancelled, so back or an outside tap do not close it. Both yes and
        // no set info_registro_estadisticas to false, and only yes turns registrar_estadisticas
        // on.
        dialogo.setCancelable(false);
        dialogo.show();
    }

    public static void showRating(Context context) {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
        dialogo.setIcon(R.drawable.estrella);
        dialogo.setTitle(R.string.dialogo_valorar_app);
        dialogo.setMessage(R.string.informacion_valorar_app);
        // Valorar and nunca both set info_valorar_app to false, while luego stores a reminder date
        // three days ahead.
        dialogo.setPositiveButton(R.string.valorar, new RateAppListener(context));
        dialogo.setNegativeButton(R.string.luego, new RemindLaterListener());
        dialogo.setNeutralButton(R.string.nunca, new NeverRateListener());
        // This dialog stays cancelable, so closing it without a button saves nothing.
        dialogo.show();
    }
}
