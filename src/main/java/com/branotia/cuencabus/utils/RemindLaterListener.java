/*
 * Stores AppUtils.dateAfterDays(3) under fecha_recordatorio_valorar_app when the user picks later.
 */
package com.branotia.cuencabus.utils;

import android.content.DialogInterface;

final class RemindLaterListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsPreferences.getInstance().save("fecha_recordatorio_valorar_app",
                AppUtils.dateAfterDays(3));
    }
}
