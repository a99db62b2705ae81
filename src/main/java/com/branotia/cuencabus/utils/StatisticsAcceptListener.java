/*
 * Turns registrar_estadisticas on and sets info_registro_estadisticas to false, through two
 * separate commits.
 */
package com.branotia.cuencabus.utils;

import android.content.DialogInterface;

final class StatisticsAcceptListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsPreferences.getInstance().save("registrar_estadisticas", true);
        SettingsPreferences.getInstance().save("info_registro_estadisticas", false);
    }
}
