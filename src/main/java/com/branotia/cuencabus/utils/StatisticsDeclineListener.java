/*
 * Sets only info_registro_estadisticas to false and leaves registrar_estadisticas unchanged, false
 * by default.
 */
package com.branotia.cuencabus.utils;

import android.content.DialogInterface;

final class StatisticsDeclineListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsPreferences.getInstance().save("info_registro_estadisticas", false);
    }
}
